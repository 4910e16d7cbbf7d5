// Stand-in for Hawk 1.2x com.orhanobut.hawk.HawkBuilder: chooses Hawk's storage and log level; the encryption method is accepted but values are stored unencrypted.
package com.orhanobut.hawk;

import android.content.Context;

public class HawkBuilder {

    private final Context context;
    private Storage storage;
    private LogLevel logLevel = LogLevel.NONE;

    HawkBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignored here, while Hawk itself encrypts stored values by the chosen method.
     */
    public HawkBuilder setEncryptionMethod(EncryptionMethod encryptionMethod) {
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    public HawkBuilder setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Without a storage set, values go to shared preferences.
     */
    public void build() {
        Hawk.build(storage != null ? storage : newSharedPrefStorage(context), logLevel);
    }

    public static Storage newSharedPrefStorage(Context context) {
        return new SharedPreferencesStorage(context, "Hawk");
    }

    public static Storage newSqliteStorage(Context context) {
        return new SqliteStorage(context, "Hawk");
    }

    public enum EncryptionMethod {
        HIGHEST,
        MEDIUM,
        NO_ENCRYPTION
    }
}
