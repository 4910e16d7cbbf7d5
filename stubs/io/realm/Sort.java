// Stand-in for realm-java 0.87 io.realm.Sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
