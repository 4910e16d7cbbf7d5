// Stand-in for realm-java 0.87 io.realm.RealmChangeListener.
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
