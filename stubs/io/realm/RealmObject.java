// Stand-in for realm-java 0.87 io.realm.RealmObject: the model superclass; a managed model object holds its own values, shared by every instance of its Realm.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Row row;
    protected Realm realm;

    public boolean isValid() {
        return realm != null && !realm.isClosed();
    }
}
