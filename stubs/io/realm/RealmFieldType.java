// Stand-in for realm-java 0.87 io.realm.RealmFieldType (the column types the generated proxies use).
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    DATE
}
