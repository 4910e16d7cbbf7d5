/*
 * Backs WaterSlotData objects with rows of the "class_WaterSlotData" table. Each getter and setter
 * reads or writes one column of the inherited row, using column indices that the nested
 * column-info class resolves once. initTable creates the table with its eight columns when it is
 * absent. validateTable checks an existing table's column count, names, types and nullability,
 * then returns the column info the constructor needs, so validation has to come before any proxy
 * is built. Static helpers build managed objects from a JSONObject or a streaming JsonReader, copy
 * plain objects into a Realm, and copy managed ones back out with depth-limited caching; equality
 * and hashing use the Realm path, table name and row index rather than field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.seltemex.android.bleutils.model.WaterSlotData;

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

public class WaterSlotDataRealmProxy extends WaterSlotData
    implements RealmObjectProxy {

    /**
     * Holds the column index of each of the eight persisted fields for one table, so accessors
     * never look a column up by name on each call.
     */
    static final class WaterSlotDataColumnInfo extends ColumnInfo {

        public final long idIndex;
        public final long added_dateIndex;
        public final long synced_dateIndex;
        public final long time_slotIndex;
        public final long syncedWithServerIndex;
        public final long total_consumedIndex;
        public final long total_fillIndex;
        public final long caloriesIndex;

        WaterSlotDataColumnInfo(String path, Table table) {
            // The capacity of 8 matches the eight fields. Each getValidColumnIndex call gets the
            // Realm path and class name along with the field name, and each resulting index is
            // also stored under its field name in the map passed to setIndicesMap.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(8);
            this.idIndex = getValidColumnIndex(path, table, "WaterSlotData", "id");
            indicesMap.put("id", this.idIndex);
            this.added_dateIndex = getValidColumnIndex(path, table, "WaterSlotData", "added_date");
            indicesMap.put("added_date", this.added_dateIndex);
            this.synced_dateIndex = getValidColumnIndex(path, table, "WaterSlotData", "synced_date");
            indicesMap.put("synced_date", this.synced_dateIndex);
            this.time_slotIndex = getValidColumnIndex(path, table, "WaterSlotData", "time_slot");
            indicesMap.put("time_slot", this.time_slotIndex);
            this.syncedWithServerIndex = getValidColumnIndex(path, table, "WaterSlotData", "syncedWithServer");
            indicesMap.put("syncedWithServer", this.syncedWithServerIndex);
            this.total_consumedIndex = getValidColumnIndex(path, table, "WaterSlotData", "total_consumed");
            indicesMap.put("total_consumed", this.total_consumedIndex);
            this.total_fillIndex = getValidColumnIndex(path, table, "WaterSlotData", "total_fill");
            indicesMap.put("total_fill", this.total_fillIndex);
            this.caloriesIndex = getValidColumnIndex(path, table, "WaterSlotData", "calories");
            indicesMap.put("calories", this.caloriesIndex);

            // Publishes the name-to-index map through the ColumnInfo base class, next to the typed
            // index fields above.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared by all proxies built from the same validated table; the constructor's cast throws
     * ClassCastException if any other ColumnInfo subtype is passed in.
     */
    private final WaterSlotDataColumnInfo columnInfo;
    /**
     * Lists the field names in the same order as the columns added in initTable. It is wrapped
     * unmodifiable, so callers of getFieldNames get a read-only view of the one shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("added_date");
        fieldNames.add("synced_date");
        fieldNames.add("time_slot");
        fieldNames.add("syncedWithServer");
        fieldNames.add("total_consumed");
        fieldNames.add("total_fill");
        fieldNames.add("calories");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Expects the WaterSlotDataColumnInfo returned by validateTable; the proxy stores no field
     * values of its own, and every accessor goes through the inherited row.
     */
    WaterSlotDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (WaterSlotDataColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public long getId() {
        // Every accessor calls realm.checkIfValid() first, so use through an invalid Realm is
        // reported before the row is touched.
        realm.checkIfValid();
        // The INTEGER column is 64 bits wide, so a long id comes back with no narrowing.
        return (long) row.getLong(columnInfo.idIndex);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.idIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public Date getAdded_date() {
        realm.checkIfValid();
        // The column is nullable, so isNull is checked first and a null cell yields null without
        // calling getDate.
        return row.isNull(columnInfo.added_dateIndex) ? null : (java.util.Date) row.getDate(columnInfo.added_dateIndex);
    }

    @Override
    public void setAdded_date(Date value) {
        realm.checkIfValid();
        // A null argument clears the cell with setNull, because setDate is only given non-null
        // values here.
        if(value == null) {
            row.setNull(columnInfo.added_dateIndex);
        } else {
            row.setDate(columnInfo.added_dateIndex, (java.util.Date) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Date getSynced_date() {
        realm.checkIfValid();
        // Follows the same null handling as added_date, since both Date columns are created
        // nullable.
        return row.isNull(columnInfo.synced_dateIndex) ? null : (java.util.Date) row.getDate(columnInfo.synced_dateIndex);
    }

    @Override
    public void setSynced_date(Date value) {
        realm.checkIfValid();
        if(value == null) {
            row.setNull(columnInfo.synced_dateIndex);
        } else {
            row.setDate(columnInfo.synced_dateIndex, (java.util.Date) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int getTime_slot() {
        realm.checkIfValid();
        // Int fields live in 64-bit INTEGER columns and the cast narrows on read, so a stored
        // 4294967301 would come back as 5.
        return (int) row.getLong(columnInfo.time_slotIndex);
    }

    @Override
    public void setTime_slot(int value) {
        realm.checkIfValid();
        // Widening int to long keeps the exact value, so setTime_slot(-1) stores -1.
        row.setLong(columnInfo.time_slotIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isSyncedWithServer() {
        realm.checkIfValid();
        // The BOOLEAN column is non-nullable, so there is no null check here, unlike the Date
        // getters.
        return (boolean) row.getBoolean(columnInfo.syncedWithServerIndex);
    }

    @Override
    public void setSyncedWithServer(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.syncedWithServerIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getTotal_consumed() {
        realm.checkIfValid();
        // Narrowed from the stored long in the same way as time_slot.
        return (int) row.getLong(columnInfo.total_consumedIndex);
    }

    @Override
    public void setTotal_consumed(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.total_consumedIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getTotal_fill() {
        realm.checkIfValid();
        // Narrowed from the stored long in the same way as time_slot.
        return (int) row.getLong(columnInfo.total_fillIndex);
    }

    @Override
    public void setTotal_fill(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.total_fillIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getCalories() {
        realm.checkIfValid();
        // Narrowed from the stored long in the same way as time_slot.
        return (int) row.getLong(columnInfo.caloriesIndex);
    }

    @Override
    public void setCalories(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.caloriesIndex, (long) value);
    }

    /**
     * Creates the table only when the transaction lacks it. An existing table is returned
     * untouched with no column checks; validateTable does those checks.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_WaterSlotData")) {
            Table table = transaction.getTable("class_WaterSlotData");
            // This order fixes column indices 0 to 7 for a new table and matches FIELD_NAMES. The
            // third argument sets nullability, and only the two Date columns accept null.
            table.addColumn(RealmFieldType.INTEGER, "id", false);
            table.addColumn(RealmFieldType.DATE, "added_date", true);
            table.addColumn(RealmFieldType.DATE, "synced_date", true);
            table.addColumn(RealmFieldType.INTEGER, "time_slot", false);
            table.addColumn(RealmFieldType.BOOLEAN, "syncedWithServer", false);
            table.addColumn(RealmFieldType.INTEGER, "total_consumed", false);
            table.addColumn(RealmFieldType.INTEGER, "total_fill", false);
            table.addColumn(RealmFieldType.INTEGER, "calories", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_WaterSlotData");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch: a missing table, a column count
     * other than 8, or a missing field, wrong type or wrong nullability. It returns the column
     * info only when every check passes.
     */
    public static WaterSlotDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_WaterSlotData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The WaterSlotData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_WaterSlotData");
        // The count must match exactly, so a table with a ninth extra column fails here even if
        // the eight expected columns are correct.
        if(table.getColumnCount() != 8) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 8 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // After the count check these eight columns are the whole table. The name-to-type map lets
        // the checks below find fields by name, so column order in the file does not matter.
        for(long i = 0; i < 8; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field checks because the nullability checks need
        // each column's index.
        final WaterSlotDataColumnInfo columnInfo = new WaterSlotDataColumnInfo(transaction.getPath(), table);

        // Each field goes through three checks in turn: it exists, it has the expected type, and
        // its nullability matches the Java type.
        if(!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id' in existing Realm file.");
        }
        // Primitive fields such as this long need a non-nullable column, because the getter reads
        // the value without a null check.
        if(table.isColumnNullable(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if(!columnTypes.containsKey("added_date")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'added_date' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("added_date") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'added_date' in existing Realm file.");
        }
        // Date fields need the reverse of the primitive rule: the column must be nullable, because
        // the accessors read and write null for an absent date.
        if(!table.isColumnNullable(columnInfo.added_dateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'added_date' is required. Either set @Required to field 'added_date' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if(!columnTypes.containsKey("synced_date")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'synced_date' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("synced_date") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'synced_date' in existing Realm file.");
        }
        if(!table.isColumnNullable(columnInfo.synced_dateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'synced_date' is required. Either set @Required to field 'synced_date' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if(!columnTypes.containsKey("time_slot")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'time_slot' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("time_slot") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'time_slot' in existing Realm file.");
        }
        // Non-nullable is required, matching the int getter that narrows row.getLong without
        // checking isNull.
        if(table.isColumnNullable(columnInfo.time_slotIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'time_slot' does support null values in the existing Realm file. Use corresponding boxed type for field 'time_slot' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if(!columnTypes.containsKey("syncedWithServer")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'syncedWithServer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("syncedWithServer") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'syncedWithServer' in existing Realm file.");
        }
        // Non-nullable is required, because isSyncedWithServer returns a primitive boolean.
        if(table.isColumnNullable(columnInfo.syncedWithServerIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'syncedWithServer' does support null values in the existing Realm file. Use corresponding boxed type for field 'syncedWithServer' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if(!columnTypes.containsKey("total_consumed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'total_consumed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("total_consumed") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'total_consumed' in existing Realm file.");
        }
        if(table.isColumnNullable(columnInfo.total_consumedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'total_consumed' does support null values in the existing Realm file. Use corresponding boxed type for field 'total_consumed' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if(!columnTypes.containsKey("total_fill")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'total_fill' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("total_fill") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'total_fill' in existing Realm file.");
        }
        if(table.isColumnNullable(columnInfo.total_fillIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'total_fill' does support null values in the existing Realm file. Use corresponding boxed type for field 'total_fill' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if(!columnTypes.containsKey("calories")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'calories' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if(columnTypes.get("calories") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'calories' in existing Realm file.");
        }
        if(table.isColumnNullable(columnInfo.caloriesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'calories' does support null values in the existing Realm file. Use corresponding boxed type for field 'calories' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Reached only when all eight fields pass; this instance is what the constructor casts and
        // keeps.
        return columnInfo;
    }

    /**
     * Uses the same "class_" prefixed literal as initTable and validateTable.
     */
    public static String getTableName() {
        return "class_WaterSlotData";
    }

    /**
     * Returns the shared read-only list, so callers get one instance and cannot modify it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object with realm.createObject and sets only the keys present in json;
     * fields whose keys are absent keep the values createObject gave them.
     */
    @SuppressWarnings("cast")
    public static WaterSlotData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        WaterSlotData obj = realm.createObject(WaterSlotData.class);
        // For non-nullable fields, an explicit JSON null throws IllegalArgumentException after the
        // row was already created; the row is not removed here.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                obj.setId((long) json.getLong("id"));
            }
        }
        if (json.has("added_date")) {
            if (json.isNull("added_date")) {
                obj.setAdded_date(null);
            } else {
                // A date may be a string, parsed by JsonUtils.stringToDate, or a number read with
                // getLong and taken as milliseconds since the epoch; for example, 1000 gives one
                // second past the epoch.
                Object timestamp = json.get("added_date");
                if (timestamp instanceof String) {
                    obj.setAdded_date(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setAdded_date(new Date(json.getLong("added_date")));
                }
            }
        }
        if (json.has("synced_date")) {
            if (json.isNull("synced_date")) {
                obj.setSynced_date(null);
            } else {
                Object timestamp = json.get("synced_date");
                if (timestamp instanceof String) {
                    obj.setSynced_date(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setSynced_date(new Date(json.getLong("synced_date")));
                }
            }
        }
        if (json.has("time_slot")) {
            if (json.isNull("time_slot")) {
                throw new IllegalArgumentException("Trying to set non-nullable field time_slot to null.");
            } else {
                // getInt converts the JSON value to int before the setter widens it back to long
                // for storage.
                obj.setTime_slot((int) json.getInt("time_slot"));
            }
        }
        if (json.has("syncedWithServer")) {
            if (json.isNull("syncedWithServer")) {
                throw new IllegalArgumentException("Trying to set non-nullable field syncedWithServer to null.");
            } else {
                obj.setSyncedWithServer((boolean) json.getBoolean("syncedWithServer"));
            }
        }
        if (json.has("total_consumed")) {
            if (json.isNull("total_consumed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field total_consumed to null.");
            } else {
                obj.setTotal_consumed((int) json.getInt("total_consumed"));
            }
        }
        if (json.has("total_fill")) {
            if (json.isNull("total_fill")) {
                throw new IllegalArgumentException("Trying to set non-nullable field total_fill to null.");
            } else {
                obj.setTotal_fill((int) json.getInt("total_fill"));
            }
        }
        if (json.has("calories")) {
            if (json.isNull("calories")) {
                throw new IllegalArgumentException("Trying to set non-nullable field calories to null.");
            } else {
                obj.setCalories((int) json.getInt("calories"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object and applies fields in the order their names appear in the stream; if a
     * name repeats, the last value wins.
     */
    @SuppressWarnings("cast")
    public static WaterSlotData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        WaterSlotData obj = realm.createObject(WaterSlotData.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The null token is consumed before throwing, so the reader stands just past that
                // value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    obj.setId((long) reader.nextLong());
                }
            } else if (name.equals("added_date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAdded_date(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setAdded_date(new Date(timestamp));
                    }
                } else {
                    // Every other token goes through nextString and JsonUtils.stringToDate;
                    // JsonReader.nextString throws IllegalStateException for tokens such as
                    // booleans or objects.
                    obj.setAdded_date(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("synced_date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSynced_date(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setSynced_date(new Date(timestamp));
                    }
                } else {
                    obj.setSynced_date(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("time_slot")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field time_slot to null.");
                } else {
                    // JsonReader.nextInt throws NumberFormatException when the number cannot be
                    // represented as an int, for example 3000000000.
                    obj.setTime_slot((int) reader.nextInt());
                }
            } else if (name.equals("syncedWithServer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field syncedWithServer to null.");
                } else {
                    obj.setSyncedWithServer((boolean) reader.nextBoolean());
                }
            } else if (name.equals("total_consumed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field total_consumed to null.");
                } else {
                    obj.setTotal_consumed((int) reader.nextInt());
                }
            } else if (name.equals("total_fill")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field total_fill to null.");
                } else {
                    obj.setTotal_fill((int) reader.nextInt());
                }
            } else if (name.equals("calories")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field calories to null.");
                } else {
                    obj.setCalories((int) reader.nextInt());
                }
            } else {
                // Unknown names have their whole value skipped, including nested objects or
                // arrays, so extra keys do not break parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the reader stands after this object for the caller.
        reader.endObject();
        return obj;
    }

    /**
     * Copies into a new row unless the object is already managed by a Realm with the same path; an
     * object managed by a different Realm file is copied too.
     */
    public static WaterSlotData copyOrUpdate(Realm realm, WaterSlotData object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Objects already managed by this Realm are returned as they are.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Records the source object mapped to its new proxy in cache before any field is copied, then
     * copies each field through the public getters and setters. The cast assumes createObject
     * returns a RealmObjectProxy.
     */
    public static WaterSlotData copy(Realm realm, WaterSlotData newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        WaterSlotData realmObject = realm.createObject(WaterSlotData.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setAdded_date(newObject.getAdded_date());
        realmObject.setSynced_date(newObject.getSynced_date());
        realmObject.setTime_slot(newObject.getTime_slot());
        realmObject.setSyncedWithServer(newObject.isSyncedWithServer());
        realmObject.setTotal_consumed(newObject.getTotal_consumed());
        realmObject.setTotal_fill(newObject.getTotal_fill());
        realmObject.setCalories(newObject.getCalories());
        return realmObject;
    }

    /**
     * Builds a plain WaterSlotData, not a proxy, that holds the row's values at call time. It
     * returns null when the input is null or currentDepth exceeds maxDepth; for example, depth 2
     * with maxDepth 1 gives null.
     */
    public static WaterSlotData createDetachedCopy(WaterSlotData realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        WaterSlotData standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed object. If an object is first copied at depth 3 and
        // later reached at depth 1, 1 < 3, so it is refilled and minDepth becomes 1. A later visit
        // at depth 2 then satisfies 2 >= 1 and returns the cached copy unchanged.
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // If the cached object was copied at the same or a shallower depth, return the object from the cache.
            if (currentDepth >= cachedObject.minDepth) {
                return (WaterSlotData)cachedObject.object;
            }
            // Otherwise refill the cached object and record the shallower depth.
            standaloneObject = (WaterSlotData)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new WaterSlotData();
            // A new entry starts with minDepth equal to the current depth and points at the
            // not-yet-filled object; the fields are set just below.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        // Each getter on a proxy source calls checkIfValid, so copying from an invalid object
        // fails at the first field.
        standaloneObject.setId(realmObject.getId());
        standaloneObject.setAdded_date(realmObject.getAdded_date());
        standaloneObject.setSynced_date(realmObject.getSynced_date());
        standaloneObject.setTime_slot(realmObject.getTime_slot());
        standaloneObject.setSyncedWithServer(realmObject.isSyncedWithServer());
        standaloneObject.setTotal_consumed(realmObject.getTotal_consumed());
        standaloneObject.setTotal_fill(realmObject.getTotal_fill());
        standaloneObject.setCalories(realmObject.getCalories());
        return standaloneObject;
    }

    @Override
    public String toString() {
        // Returns fixed text for an invalid object rather than calling getters, which would run
        // checkIfValid and fail.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces text such as WaterSlotData =
        // [{id:5},{added_date:null},{synced_date:null},{time_slot:2},...,{calories:0}], where
        // non-null dates appear through Date.toString.
        StringBuilder stringBuilder = new StringBuilder("WaterSlotData = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{added_date:");
        stringBuilder.append(getAdded_date() != null ? getAdded_date() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{synced_date:");
        stringBuilder.append(getSynced_date() != null ? getSynced_date() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time_slot:");
        stringBuilder.append(getTime_slot());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncedWithServer:");
        stringBuilder.append(isSyncedWithServer());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{total_consumed:");
        stringBuilder.append(getTotal_consumed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{total_fill:");
        stringBuilder.append(getTotal_fill());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{calories:");
        stringBuilder.append(getCalories());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the same three values that equals compares, so equal proxies always hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int by XOR of its high and low halves; for index 5 the
        // high half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a plain WaterSlotData never equals a proxy, even when every
        // field value matches.
        if (o == null || getClass() != o.getClass()) return false;
        WaterSlotDataRealmProxy aWaterSlotData = (WaterSlotDataRealmProxy)o;

        String otherRealmName = aWaterSlotData.realm.getPath();
        String realmName = realm.getPath();
        // The comparison treats null specially, so two null paths count as equal and a null path
        // never equals a non-null one.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String otherTableName = aWaterSlotData.row.getTable().getName();
        String tableName = row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With the path and table already equal, an equal row index means both proxies refer to
        // the same row.
        if (row.getIndex() != aWaterSlotData.row.getIndex()) return false;

        return true;
    }

}
