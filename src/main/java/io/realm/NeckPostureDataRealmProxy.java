/*
 * Maps the NeckPostureData model onto a Realm table with one nullable date column and six
 * non-nullable integer columns. initTable creates that table when it is absent, and validateTable
 * checks an existing table, then resolves the column indices into a NeckPostureDataColumnInfo. The
 * proxy instance keeps that column info and uses it in every getter and setter to read and write
 * the backing row. The static helpers build managed objects from JSON or from other objects, and
 * make standalone copies from managed ones. All of them go through realm.createObject and the
 * proxy setters.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.seltemex.android.kfit.neckposture.model.NeckPostureData;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class NeckPostureDataRealmProxy extends NeckPostureData
    implements RealmObjectProxy {

    /**
     * Holds the table column index of each persisted field, so that accessors never look up
     * columns by name per call. The indices are resolved by name, so the proxy keeps working if
     * the columns sit in a different order in the file.
     */
    static final class NeckPostureDataColumnInfo extends ColumnInfo {

        public final long dateIndex;
        public final long timeSpentOnSlot1Index;
        public final long timeSpentOnSlot2Index;
        public final long timeSpentOnSlot3Index;
        public final long timeSpentOnSlot4Index;
        public final long timeSpentOnSlot5Index;
        public final long timeSpentOnSlot6Index;

        /**
         * Each index is both stored in its own final field and registered by name through
         * setIndicesMap, so the base ColumnInfo can also answer lookups by field name. The map is
         * sized for the seven fields it receives.
         */
        NeckPostureDataColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            this.dateIndex = getValidColumnIndex(path, table, "NeckPostureData", "date");
            indicesMap.put("date", this.dateIndex);
            this.timeSpentOnSlot1Index = getValidColumnIndex(path, table, "NeckPostureData", "timeSpentOnSlot1");
            indicesMap.put("timeSpentOnSlot1", this.timeSpentOnSlot1Index);
            this.timeSpentOnSlot2Index = getValidColumnIndex(path, table, "NeckPostureData", "timeSpentOnSlot2");
            indicesMap.put("timeSpentOnSlot2", this.timeSpentOnSlot2Index);
            this.timeSpentOnSlot3Index = getValidColumnIndex(path, table, "NeckPostureData", "timeSpentOnSlot3");
            indicesMap.put("timeSpentOnSlot3", this.timeSpentOnSlot3Index);
            this.timeSpentOnSlot4Index = getValidColumnIndex(path, table, "NeckPostureData", "timeSpentOnSlot4");
            indicesMap.put("timeSpentOnSlot4", this.timeSpentOnSlot4Index);
            this.timeSpentOnSlot5Index = getValidColumnIndex(path, table, "NeckPostureData", "timeSpentOnSlot5");
            indicesMap.put("timeSpentOnSlot5", this.timeSpentOnSlot5Index);
            this.timeSpentOnSlot6Index = getValidColumnIndex(path, table, "NeckPostureData", "timeSpentOnSlot6");
            indicesMap.put("timeSpentOnSlot6", this.timeSpentOnSlot6Index);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared by every accessor of this instance and set once in the constructor.
     */
    private final NeckPostureDataColumnInfo columnInfo;
    /**
     * Lists field names in the same order that initTable adds the columns. The list is wrapped
     * unmodifiable, so callers of getFieldNames cannot alter the shared static instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("date");
        fieldNames.add("timeSpentOnSlot1");
        fieldNames.add("timeSpentOnSlot2");
        fieldNames.add("timeSpentOnSlot3");
        fieldNames.add("timeSpentOnSlot4");
        fieldNames.add("timeSpentOnSlot5");
        fieldNames.add("timeSpentOnSlot6");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must really be a NeckPostureDataColumnInfo, such as the one validateTable
     * returns, or the cast throws ClassCastException.
     */
    NeckPostureDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (NeckPostureDataColumnInfo) columnInfo;
    }

    /**
     * Every accessor first calls realm.checkIfValid, so reading through a proxy whose Realm can no
     * longer be used fails before the row is touched.
     */
    @Override
    public Date getDate() {
        realm.checkIfValid();
        // The date column is nullable, so a null cell is reported as Java null rather than handed
        // to getDate.
        return row.isNull(columnInfo.dateIndex) ? null : row.getDate(columnInfo.dateIndex);
    }

    @Override
    public void setDate(Date value) {
        realm.checkIfValid();
        // A null date is stored as a null cell. This matches the nullable flag that initTable sets
        // and validateTable demands for this column.
        if (value == null) {
            row.setNull(columnInfo.dateIndex);
            return;
        }
        row.setDate(columnInfo.dateIndex, (java.util.Date) value);
    }

    /**
     * The slot columns are not nullable, so the raw long is returned directly, and a column that
     * was never set reads as whatever default the row holds.
     */
    @Override
    public long getTimeSpentOnSlot1() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.timeSpentOnSlot1Index);
    }

    /**
     * Writes straight to the row, so the change is stored in the Realm, not only in this Java
     * object.
     */
    @Override
    public void setTimeSpentOnSlot1(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.timeSpentOnSlot1Index, (long) value);
    }

    @Override
    public long getTimeSpentOnSlot2() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.timeSpentOnSlot2Index);
    }

    @Override
    public void setTimeSpentOnSlot2(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.timeSpentOnSlot2Index, (long) value);
    }

    @Override
    public long getTimeSpentOnSlot3() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.timeSpentOnSlot3Index);
    }

    @Override
    public void setTimeSpentOnSlot3(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.timeSpentOnSlot3Index, (long) value);
    }

    @Override
    public long getTimeSpentOnSlot4() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.timeSpentOnSlot4Index);
    }

    @Override
    public void setTimeSpentOnSlot4(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.timeSpentOnSlot4Index, (long) value);
    }

    @Override
    public long getTimeSpentOnSlot5() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.timeSpentOnSlot5Index);
    }

    @Override
    public void setTimeSpentOnSlot5(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.timeSpentOnSlot5Index, (long) value);
    }

    @Override
    public long getTimeSpentOnSlot6() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.timeSpentOnSlot6Index);
    }

    @Override
    public void setTimeSpentOnSlot6(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.timeSpentOnSlot6Index, (long) value);
    }

    /**
     * Creates the table with its seven columns only when the transaction does not have it yet.
     * Otherwise it returns the existing table unchanged, so calling it again is harmless and never
     * alters the columns of an existing table.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_NeckPostureData")) {
            Table table = transaction.getTable("class_NeckPostureData");
            // The third argument is the nullable flag: true for date and false for every slot
            // column. validateTable later checks exactly these flags.
            table.addColumn(RealmFieldType.DATE, "date", true);
            table.addColumn(RealmFieldType.INTEGER, "timeSpentOnSlot1", false);
            table.addColumn(RealmFieldType.INTEGER, "timeSpentOnSlot2", false);
            table.addColumn(RealmFieldType.INTEGER, "timeSpentOnSlot3", false);
            table.addColumn(RealmFieldType.INTEGER, "timeSpentOnSlot4", false);
            table.addColumn(RealmFieldType.INTEGER, "timeSpentOnSlot5", false);
            table.addColumn(RealmFieldType.INTEGER, "timeSpentOnSlot6", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_NeckPostureData");
    }

    /**
     * Checks the stored table against this model, failing with RealmMigrationNeededException at
     * the first mismatch. On success it returns the column indices that the proxy constructor
     * needs. The checks run in this order: table presence, column count, then for each field its
     * presence, type and nullability.
     */
    public static NeckPostureDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_NeckPostureData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The NeckPostureData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_NeckPostureData");
        // The count must be exactly seven. A table with an extra column is rejected here just like
        // one that is missing a column.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        // Records the name and type of each of the seven columns, so the per-field checks below
        // can test presence and type by name whatever the column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Resolves the column indices before the field checks, because the nullability checks
        // below need dateIndex and the slot indices.
        final NeckPostureDataColumnInfo columnInfo = new NeckPostureDataColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("date")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'date' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("date") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'date' in existing Realm file.");
        }
        // The date column must be nullable, matching initTable. A non-nullable date column in the
        // file fails validation.
        if (!table.isColumnNullable(columnInfo.dateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'date' is required. Either set @Required to field 'date' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("timeSpentOnSlot1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeSpentOnSlot1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeSpentOnSlot1") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timeSpentOnSlot1' in existing Realm file.");
        }
        // The slot fields are primitive longs, so a nullable slot column is rejected. Otherwise a
        // null cell could not be returned by the long getter.
        if (table.isColumnNullable(columnInfo.timeSpentOnSlot1Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeSpentOnSlot1' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeSpentOnSlot1' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("timeSpentOnSlot2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeSpentOnSlot2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeSpentOnSlot2") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timeSpentOnSlot2' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.timeSpentOnSlot2Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeSpentOnSlot2' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeSpentOnSlot2' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("timeSpentOnSlot3")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeSpentOnSlot3' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeSpentOnSlot3") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timeSpentOnSlot3' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.timeSpentOnSlot3Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeSpentOnSlot3' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeSpentOnSlot3' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("timeSpentOnSlot4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeSpentOnSlot4' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeSpentOnSlot4") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timeSpentOnSlot4' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.timeSpentOnSlot4Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeSpentOnSlot4' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeSpentOnSlot4' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("timeSpentOnSlot5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeSpentOnSlot5' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeSpentOnSlot5") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timeSpentOnSlot5' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.timeSpentOnSlot5Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeSpentOnSlot5' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeSpentOnSlot5' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("timeSpentOnSlot6")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeSpentOnSlot6' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeSpentOnSlot6") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timeSpentOnSlot6' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.timeSpentOnSlot6Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeSpentOnSlot6' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeSpentOnSlot6' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * The stored table name that initTable and validateTable also use.
     */
    public static String getTableName() {
        return "class_NeckPostureData";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object first and then copies over only the keys present in the JSON,
     * so an absent key keeps the new row's default. The Realm must already be in a write
     * transaction for createObject and the setters to succeed.
     */
    @SuppressWarnings("cast")
    public static NeckPostureData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        NeckPostureData obj = realm.createObject(NeckPostureData.class);
        if (json.has("date")) {
            // An explicit JSON null clears the date, while a missing key leaves it untouched.
            if (json.isNull("date")) {
                obj.setDate(null);
            } else {
                Object timestamp = json.get("date");
                // A string value is parsed by JsonUtils.stringToDate. Any other value is read as
                // milliseconds since the epoch, so "date": 0 becomes the Date for
                // 1970-01-01T00:00:00Z.
                if (timestamp instanceof String) {
                    obj.setDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setDate(new Date(json.getLong("date")));
                }
            }
        }
        if (json.has("timeSpentOnSlot1")) {
            // A null for a slot throws IllegalArgumentException. By then the object is already
            // created and may hold fields set earlier, so what remains depends on how the caller
            // handles the open transaction.
            if (json.isNull("timeSpentOnSlot1")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot1 to null.");
            } else {
                // json.getLong throws JSONException when the value cannot be read as a number.
                obj.setTimeSpentOnSlot1((long) json.getLong("timeSpentOnSlot1"));
            }
        }
        if (json.has("timeSpentOnSlot2")) {
            if (json.isNull("timeSpentOnSlot2")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot2 to null.");
            } else {
                obj.setTimeSpentOnSlot2((long) json.getLong("timeSpentOnSlot2"));
            }
        }
        if (json.has("timeSpentOnSlot3")) {
            if (json.isNull("timeSpentOnSlot3")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot3 to null.");
            } else {
                obj.setTimeSpentOnSlot3((long) json.getLong("timeSpentOnSlot3"));
            }
        }
        if (json.has("timeSpentOnSlot4")) {
            if (json.isNull("timeSpentOnSlot4")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot4 to null.");
            } else {
                obj.setTimeSpentOnSlot4((long) json.getLong("timeSpentOnSlot4"));
            }
        }
        if (json.has("timeSpentOnSlot5")) {
            if (json.isNull("timeSpentOnSlot5")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot5 to null.");
            } else {
                obj.setTimeSpentOnSlot5((long) json.getLong("timeSpentOnSlot5"));
            }
        }
        if (json.has("timeSpentOnSlot6")) {
            if (json.isNull("timeSpentOnSlot6")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot6 to null.");
            } else {
                obj.setTimeSpentOnSlot6((long) json.getLong("timeSpentOnSlot6"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object token by token and writes each known field to a freshly created
     * managed object as it is met. If a key appears twice, the later value wins. Keys with other
     * names are skipped, so extra data in the stream is ignored.
     */
    public static NeckPostureData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        NeckPostureData obj = realm.createObject(NeckPostureData.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("date")) {
                // A null token must be consumed with skipValue before the date is cleared, or the
                // reader would stay positioned on the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // A numeric date is taken as epoch milliseconds. A negative number, for
                    // example -5, fails the check below and leaves the date unset instead of
                    // storing it.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setDate(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed by JsonUtils.stringToDate.
                    obj.setDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("timeSpentOnSlot1")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Consumes the null before throwing, so the reader is past the value when the
                    // exception reaches the caller.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot1 to null.");
                } else {
                    obj.setTimeSpentOnSlot1((long) reader.nextLong());
                }
            } else if (name.equals("timeSpentOnSlot2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot2 to null.");
                } else {
                    obj.setTimeSpentOnSlot2((long) reader.nextLong());
                }
            } else if (name.equals("timeSpentOnSlot3")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot3 to null.");
                } else {
                    obj.setTimeSpentOnSlot3((long) reader.nextLong());
                }
            } else if (name.equals("timeSpentOnSlot4")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot4 to null.");
                } else {
                    obj.setTimeSpentOnSlot4((long) reader.nextLong());
                }
            } else if (name.equals("timeSpentOnSlot5")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot5 to null.");
                } else {
                    obj.setTimeSpentOnSlot5((long) reader.nextLong());
                }
            } else if (name.equals("timeSpentOnSlot6")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeSpentOnSlot6 to null.");
                } else {
                    obj.setTimeSpentOnSlot6((long) reader.nextLong());
                }
            } else {
                // Skips the whole value of an unknown key, including nested objects or arrays, so
                // the loop stays aligned on the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so a caller reading a surrounding array can continue with
        // the next element.
        reader.endObject();
        return obj;
    }

    /**
     * Two objects count as being in the same Realm when their Realm paths are equal. Such an
     * object is returned as is, and anything else, including a standalone object whose realm is
     * null, is copied as a new row.
     */
    public static NeckPostureData copyOrUpdate(Realm realm, NeckPostureData object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Always inserts a new row. The source is mapped to the new proxy in the cache before its
     * fields are copied, so other copy steps sharing that cache can find it. The cast to
     * RealmObjectProxy holds because createObject returns a proxy instance.
     */
    public static NeckPostureData copy(Realm realm, NeckPostureData newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        NeckPostureData realmObject = realm.createObject(NeckPostureData.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Each value is read through the source getters, so for a managed source the current
        // values come from its row.
        realmObject.setDate(newObject.getDate());
        realmObject.setTimeSpentOnSlot1(newObject.getTimeSpentOnSlot1());
        realmObject.setTimeSpentOnSlot2(newObject.getTimeSpentOnSlot2());
        realmObject.setTimeSpentOnSlot3(newObject.getTimeSpentOnSlot3());
        realmObject.setTimeSpentOnSlot4(newObject.getTimeSpentOnSlot4());
        realmObject.setTimeSpentOnSlot5(newObject.getTimeSpentOnSlot5());
        realmObject.setTimeSpentOnSlot6(newObject.getTimeSpentOnSlot6());
        return realmObject;
    }

    /**
     * Builds an unmanaged NeckPostureData holding the same values. The cache makes an object
     * reached several times in one copy operation come out as a single standalone instance. It
     * returns null when realmObject is null or currentDepth is past maxDepth.
     */
    public static NeckPostureData createDetachedCopy(NeckPostureData realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        NeckPostureData standaloneObject;
        RealmObjectProxy.CacheData<NeckPostureData> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        // When an object is reached again, the cached copy is reused. If it is now reached at a
        // shallower depth, its fields are copied again and minDepth is lowered. For example, an
        // object cached at minDepth 2 and reached at depth 1 is refilled with minDepth 1, while
        // one reached at depth 3 returns the cached copy as is.
        if (cachedObject != null) {
            // If the cached object has an equal or lower depth, return the cached object
            if (currentDepth >= cachedObject.minDepth) {
                return (NeckPostureData)cachedObject.object;
            }
            standaloneObject = (NeckPostureData)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // The new copy goes into the cache with its depth before its fields are filled in.
            standaloneObject = new NeckPostureData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        standaloneObject.setDate(realmObject.getDate());
        standaloneObject.setTimeSpentOnSlot1(realmObject.getTimeSpentOnSlot1());
        standaloneObject.setTimeSpentOnSlot2(realmObject.getTimeSpentOnSlot2());
        standaloneObject.setTimeSpentOnSlot3(realmObject.getTimeSpentOnSlot3());
        standaloneObject.setTimeSpentOnSlot4(realmObject.getTimeSpentOnSlot4());
        standaloneObject.setTimeSpentOnSlot5(realmObject.getTimeSpentOnSlot5());
        standaloneObject.setTimeSpentOnSlot6(realmObject.getTimeSpentOnSlot6());
        return standaloneObject;
    }

    /**
     * Reports "Invalid object" instead of reading a row that isValid says cannot be used.
     * Otherwise it lists every field in column order, giving for example NeckPostureData =
     * [{date:null},{timeSpentOnSlot1:5},...], with the date in the format of Date.toString.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("NeckPostureData = [");
        stringBuilder.append("{date:");
        stringBuilder.append(getDate() != null ? getDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeSpentOnSlot1:");
        stringBuilder.append(getTimeSpentOnSlot1());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeSpentOnSlot2:");
        stringBuilder.append(getTimeSpentOnSlot2());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeSpentOnSlot3:");
        stringBuilder.append(getTimeSpentOnSlot3());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeSpentOnSlot4:");
        stringBuilder.append(getTimeSpentOnSlot4());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeSpentOnSlot5:");
        stringBuilder.append(getTimeSpentOnSlot5());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeSpentOnSlot6:");
        stringBuilder.append(getTimeSpentOnSlot6());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash comes from the Realm path, the table name and the row index, not from field values.
     * It therefore stays the same when the fields change, and agrees with equals. Each step
     * multiplies by 31 starting from 17, and the row index is folded to an int, so index 5 adds 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps the comparison symmetric. Only
        // another NeckPostureDataRealmProxy can match.
        if (o == null || getClass() != o.getClass()) return false;

        NeckPostureDataRealmProxy aNeckPostureData = (NeckPostureDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aNeckPostureData.realm.getPath();
        // Null paths are handled on both sides, so two proxies whose paths are both null pass this
        // check.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;;

        String tableName = row.getTable().getName();
        String otherTableName = aNeckPostureData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the path and table name, because an index only
        // identifies a row within one table.
        if (row.getIndex() != aNeckPostureData.row.getIndex()) return false;

        return true;
    }

}
