// Stand-in for realm-java 0.87 io.realm.internal.Row (the row accessors the generated proxies use).
package io.realm.internal;

import java.util.Date;

public interface Row {
    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    boolean getBoolean(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    Date getDate(long columnIndex);

    void setDate(long columnIndex, Date date);

    boolean isNull(long columnIndex);

    void setNull(long columnIndex);

    Table getTable();

    long getIndex();
}
