// Stand-in for realm-java 0.87 io.realm.internal.ColumnInfo: the column indices a generated proxy resolves for its table.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

public abstract class ColumnInfo {

    private Map<String, Long> indicesMap;

    public Map<String, Long> getIndicesMap() {
        return indicesMap;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = indicesMap;
    }

    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long columnIndex = table.getColumnIndex(columnName);
        if (columnIndex == Table.NO_MATCH) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return columnIndex;
    }
}
