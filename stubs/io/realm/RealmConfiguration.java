// Stand-in for realm-java 0.87 io.realm.RealmConfiguration: names the Realm file (under the app's files folder) whose in-memory store an instance opens.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final String path;

    private RealmConfiguration(Builder builder) {
        this.path = new File(builder.folder, builder.fileName).getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private final File folder;
        private String fileName = DEFAULT_REALM_NAME;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("A non-null Context must be provided");
            }
            this.folder = context.getFilesDir();
        }

        public Builder name(String filename) {
            this.fileName = filename;
            return this;
        }

        /**
         * The store keeps any model class, so the modules only document the schema.
         */
        public Builder setModules(Object baseModule, Object... additionalModules) {
            // Realm throws when an argument is not a @RealmModule class; here nothing is checked.
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
