/*
 * Maps ActivityDetails objects onto rows of the class_ActivityDetails table in a Realm file,
 * through a proxy subclass whose getters and setters read and write the bound row by column index
 * rather than Java fields. The nested column-info class resolves those indices once, and a proxy
 * cannot be built without it, so validateTable (or that constructor) must run before any proxy is
 * used. The static helpers create the twenty-column table when it is absent and check an existing
 * table's names, types and nullability. They also fill a new managed object from a JSONObject or a
 * streaming JsonReader, copy an object into a Realm, and make an unmanaged copy of a managed one.
 * Equality and hashing use the Realm path, table name and row index, not field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.seltemex.android.kfit.bean.ActivityDetails;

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

/**
 * Managed form of ActivityDetails: each override works on the inherited realm and row handles
 * instead of calling super, so values live only in the bound row and any change is visible to
 * every proxy on that same row. Column positions come from the columnInfo supplied at
 * construction.
 */
public class ActivityDetailsRealmProxy extends ActivityDetails
    implements RealmObjectProxy {

    /**
     * Holds one column index per persisted field, resolved by column name against a concrete
     * table. Accessors can then address columns by number without a name lookup on each call.
     */
    static final class ActivityDetailsColumnInfo extends ColumnInfo {

        /**
         * Indices are longs because the Table and row calls in this class take long column
         * positions; final, so they stay fixed for the life of this info object.
         */
        public final long idIndex;
        public final long addedDateIndex;
        public final long syncedDateIndex;
        public final long timeSlotIndex;
        public final long timeFromIndex;
        public final long timeToIndex;
        public final long stepsIndex;
        public final long distanceIndex;
        public final long caloriesIndex;
        public final long sleepQuality1Index;
        public final long sleepQuality2Index;
        public final long sleepQuality3Index;
        public final long sleepQuality4Index;
        public final long sleepQuality5Index;
        public final long sleepQuality6Index;
        public final long sleepQuality7Index;
        public final long sleepQuality8Index;
        public final long totalActivityTimeIndex;
        public final long syncedWithServerIndex;
        public final long dataTypeIndex;

        /**
         * Resolves each field's index by the same column names that initTable creates and
         * validateTable checks. The typed fields and the indices map therefore always agree for a
         * given name.
         */
        ActivityDetailsColumnInfo(String path, Table table) {
            // Initial capacity 20 is rounded up by HashMap to 32, giving a resize threshold of 24
            // at the default load factor, so the twenty entries below fit without a rehash.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(20);
            this.idIndex = getValidColumnIndex(path, table, "ActivityDetails", "id");
            indicesMap.put("id", this.idIndex);

            this.addedDateIndex = getValidColumnIndex(path, table, "ActivityDetails", "addedDate");
            indicesMap.put("addedDate", this.addedDateIndex);

            this.syncedDateIndex = getValidColumnIndex(path, table, "ActivityDetails", "syncedDate");
            indicesMap.put("syncedDate", this.syncedDateIndex);

            this.timeSlotIndex = getValidColumnIndex(path, table, "ActivityDetails", "timeSlot");
            indicesMap.put("timeSlot", this.timeSlotIndex);

            this.timeFromIndex = getValidColumnIndex(path, table, "ActivityDetails", "timeFrom");
            indicesMap.put("timeFrom", this.timeFromIndex);

            this.timeToIndex = getValidColumnIndex(path, table, "ActivityDetails", "timeTo");
            indicesMap.put("timeTo", this.timeToIndex);

            this.stepsIndex = getValidColumnIndex(path, table, "ActivityDetails", "steps");
            indicesMap.put("steps", this.stepsIndex);

            this.distanceIndex = getValidColumnIndex(path, table, "ActivityDetails", "distance");
            indicesMap.put("distance", this.distanceIndex);

            this.caloriesIndex = getValidColumnIndex(path, table, "ActivityDetails", "calories");
            indicesMap.put("calories", this.caloriesIndex);

            this.sleepQuality1Index = getValidColumnIndex(path, table, "ActivityDetails", "sleepQuality1");
            indicesMap.put("sleepQuality1", this.sleepQuality1Index);

            this.sleepQuality2Index = getValidColumnIndex(path, table, "ActivityDetails", "sleepQuality2");
            indicesMap.put("sleepQuality2", this.sleepQuality2Index);

            this.sleepQuality3Index = getValidColumnIndex(path, table, "ActivityDetails", "sleepQuality3");
            indicesMap.put("sleepQuality3", this.sleepQuality3Index);

            this.sleepQuality4Index = getValidColumnIndex(path, table, "ActivityDetails", "sleepQuality4");
            indicesMap.put("sleepQuality4", this.sleepQuality4Index);

            this.sleepQuality5Index = getValidColumnIndex(path, table, "ActivityDetails", "sleepQuality5");
            indicesMap.put("sleepQuality5", this.sleepQuality5Index);

            this.sleepQuality6Index = getValidColumnIndex(path, table, "ActivityDetails", "sleepQuality6");
            indicesMap.put("sleepQuality6", this.sleepQuality6Index);

            this.sleepQuality7Index = getValidColumnIndex(path, table, "ActivityDetails", "sleepQuality7");
            indicesMap.put("sleepQuality7", this.sleepQuality7Index);

            this.sleepQuality8Index = getValidColumnIndex(path, table, "ActivityDetails", "sleepQuality8");
            indicesMap.put("sleepQuality8", this.sleepQuality8Index);

            this.totalActivityTimeIndex = getValidColumnIndex(path, table, "ActivityDetails", "totalActivityTime");
            indicesMap.put("totalActivityTime", this.totalActivityTimeIndex);

            this.syncedWithServerIndex = getValidColumnIndex(path, table, "ActivityDetails", "syncedWithServer");
            indicesMap.put("syncedWithServer", this.syncedWithServerIndex);

            this.dataTypeIndex = getValidColumnIndex(path, table, "ActivityDetails", "dataType");
            indicesMap.put("dataType", this.dataTypeIndex);

            // Passes the completed name-to-index map to the base ColumnInfo; it comes last so that
            // all twenty entries are present when it is handed over.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared by every accessor of this proxy; each getter and setter reads its column index here,
     * so the info must describe the table the row belongs to or reads and writes land in other
     * columns.
     */
    private final ActivityDetailsColumnInfo columnInfo;
    /**
     * Field names in the same order as the columns created by initTable; built once in the static
     * block and shared by all callers of getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("addedDate");
        fieldNames.add("syncedDate");
        fieldNames.add("timeSlot");
        fieldNames.add("timeFrom");
        fieldNames.add("timeTo");
        fieldNames.add("steps");
        fieldNames.add("distance");
        fieldNames.add("calories");
        fieldNames.add("sleepQuality1");
        fieldNames.add("sleepQuality2");
        fieldNames.add("sleepQuality3");
        fieldNames.add("sleepQuality4");
        fieldNames.add("sleepQuality5");
        fieldNames.add("sleepQuality6");
        fieldNames.add("sleepQuality7");
        fieldNames.add("sleepQuality8");
        fieldNames.add("totalActivityTime");
        fieldNames.add("syncedWithServer");
        fieldNames.add("dataType");
        // Wrapped as unmodifiable, so a caller of getFieldNames that tries to add or remove a name
        // gets UnsupportedOperationException instead of changing the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The downcast means a ColumnInfo of any other class fails here with ClassCastException,
     * before any accessor can use wrong indices.
     */
    ActivityDetailsRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ActivityDetailsColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public long getId() {
        // Every accessor calls realm.checkIfValid() before touching the row, so the check runs on
        // each read and write, not once per object.
        realm.checkIfValid();
        // The column stores a 64-bit integer, so the id is returned without narrowing; the cast is
        // a no-op kept for uniform shape with the int accessors.
        return (long) row.getLong(columnInfo.idIndex);
    }

    @Override
    public void setId(long value) {
        realm.checkIfValid();
        // Writes straight into the bound row; no value is kept in the Java object, so a later
        // getId always reads the row again.
        row.setLong(columnInfo.idIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public Date getAddedDate() {
        realm.checkIfValid();
        // Checks isNull first so an empty nullable date column maps to Java null; getDate is only
        // reached when a value is present.
        return row.isNull(columnInfo.addedDateIndex) ? null : (java.util.Date) row.getDate(columnInfo.addedDateIndex);
    }

    @Override
    public void setAddedDate(Date value) {
        realm.checkIfValid();
        // A null Date clears the column with setNull; setDate is reached only with a non-null
        // value, and the column is nullable because initTable creates date columns that way.
        if (value == null) {
            row.setNull(columnInfo.addedDateIndex);
            return;
        }
        row.setDate(columnInfo.addedDateIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public Date getSyncedDate() {
        realm.checkIfValid();
        // Same null-aware read as addedDate, against its own nullable date column.
        return row.isNull(columnInfo.syncedDateIndex) ? null : (java.util.Date) row.getDate(columnInfo.syncedDateIndex);
    }

    @Override
    public void setSyncedDate(Date value) {
        realm.checkIfValid();
        // Null clears the column, so a synced date can be removed again after being set.
        if (value == null) {
            row.setNull(columnInfo.syncedDateIndex);
            return;
        }
        row.setDate(columnInfo.syncedDateIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getTimeSlot() {
        realm.checkIfValid();
        // Integer columns hold longs; the cast keeps only the low 32 bits, so for example a stored
        // 4294967297 would read back as 1.
        return (int) row.getLong(columnInfo.timeSlotIndex);
    }

    @Override
    public void setTimeSlot(int value) {
        realm.checkIfValid();
        // Widening an int to long never loses information, so any int written here reads back
        // unchanged through getTimeSlot.
        row.setLong(columnInfo.timeSlotIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public Date getTimeFrom() {
        realm.checkIfValid();
        // Returns null for an empty column, as with the other three date fields.
        return row.isNull(columnInfo.timeFromIndex) ? null : (java.util.Date) row.getDate(columnInfo.timeFromIndex);
    }

    @Override
    public void setTimeFrom(Date value) {
        realm.checkIfValid();
        // Null is stored as an empty column, the only case that does not call setDate.
        if (value == null) {
            row.setNull(columnInfo.timeFromIndex);
            return;
        }
        row.setDate(columnInfo.timeFromIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public Date getTimeTo() {
        realm.checkIfValid();
        // Null-aware read, matching setTimeTo's use of setNull.
        return row.isNull(columnInfo.timeToIndex) ? null : (java.util.Date) row.getDate(columnInfo.timeToIndex);
    }

    @Override
    public void setTimeTo(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.timeToIndex);
            return;
        }
        row.setDate(columnInfo.timeToIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSteps() {
        realm.checkIfValid();
        // Same 32-bit narrowing as timeSlot; values written through setSteps always fit because
        // they started as ints.
        return (int) row.getLong(columnInfo.stepsIndex);
    }

    @Override
    public void setSteps(int value) {
        realm.checkIfValid();
        // Stored as a long in a non-nullable integer column, so there is no null case for steps.
        row.setLong(columnInfo.stepsIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getDistance() {
        realm.checkIfValid();
        // Narrowed from the stored long like the other int fields.
        return (int) row.getLong(columnInfo.distanceIndex);
    }

    @Override
    public void setDistance(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.distanceIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getCalories() {
        realm.checkIfValid();
        // Narrowed from the stored long like the other int fields.
        return (int) row.getLong(columnInfo.caloriesIndex);
    }

    @Override
    public void setCalories(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.caloriesIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSleepQuality1() {
        realm.checkIfValid();
        // The eight sleepQuality fields are separate integer columns, each read and written the
        // same way through its own index.
        return (int) row.getLong(columnInfo.sleepQuality1Index);
    }

    @Override
    public void setSleepQuality1(int value) {
        realm.checkIfValid();
        // Widened to long for storage, as with every int field.
        row.setLong(columnInfo.sleepQuality1Index, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSleepQuality2() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality2Index);
    }

    @Override
    public void setSleepQuality2(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality2Index, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSleepQuality3() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality3Index);
    }

    @Override
    public void setSleepQuality3(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality3Index, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSleepQuality4() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality4Index);
    }

    @Override
    public void setSleepQuality4(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality4Index, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSleepQuality5() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality5Index);
    }

    @Override
    public void setSleepQuality5(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality5Index, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSleepQuality6() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality6Index);
    }

    @Override
    public void setSleepQuality6(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality6Index, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSleepQuality7() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality7Index);
    }

    @Override
    public void setSleepQuality7(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality7Index, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getSleepQuality8() {
        realm.checkIfValid();
        // Last of the eight sleepQuality columns; reading any of them does not touch the others.
        return (int) row.getLong(columnInfo.sleepQuality8Index);
    }

    @Override
    public void setSleepQuality8(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality8Index, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getTotalActivityTime() {
        realm.checkIfValid();
        // Narrowed from the stored long like the other int fields.
        return (int) row.getLong(columnInfo.totalActivityTimeIndex);
    }

    @Override
    public void setTotalActivityTime(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.totalActivityTimeIndex, (long) value);
    }

    @Override
    public boolean isSyncedWithServer() {
        realm.checkIfValid();
        // Reads a non-nullable boolean column; the cast is a no-op.
        return (boolean) row.getBoolean(columnInfo.syncedWithServerIndex);
    }

    @Override
    public void setSyncedWithServer(boolean value) {
        realm.checkIfValid();
        // Non-nullable boolean column, so there is no null branch as the date setters have.
        row.setBoolean(columnInfo.syncedWithServerIndex, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getDataType() {
        realm.checkIfValid();
        // Narrowed from the stored long like the other int fields.
        return (int) row.getLong(columnInfo.dataTypeIndex);
    }

    @Override
    public void setDataType(int value) {
        realm.checkIfValid();
        // Widened to long for storage like the other int fields.
        row.setLong(columnInfo.dataTypeIndex, (long) value);
    }

    /**
     * Creates the table with its twenty columns only when the transaction lacks it; an existing
     * table is returned as is, with none of its columns added or checked here.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ActivityDetails")) {
            Table table = transaction.getTable("class_ActivityDetails");
            // The third argument is the nullable flag: true for the four Date columns, false for
            // every int, long and boolean column, matching the null handling in the accessors.
            table.addColumn(RealmFieldType.INTEGER, "id", false);
            table.addColumn(RealmFieldType.DATE, "addedDate", true);
            table.addColumn(RealmFieldType.DATE, "syncedDate", true);
            table.addColumn(RealmFieldType.INTEGER, "timeSlot", false);
            table.addColumn(RealmFieldType.DATE, "timeFrom", true);
            table.addColumn(RealmFieldType.DATE, "timeTo", true);
            table.addColumn(RealmFieldType.INTEGER, "steps", false);
            table.addColumn(RealmFieldType.INTEGER, "distance", false);
            table.addColumn(RealmFieldType.INTEGER, "calories", false);
            table.addColumn(RealmFieldType.INTEGER, "sleepQuality1", false);
            table.addColumn(RealmFieldType.INTEGER, "sleepQuality2", false);
            table.addColumn(RealmFieldType.INTEGER, "sleepQuality3", false);
            table.addColumn(RealmFieldType.INTEGER, "sleepQuality4", false);
            table.addColumn(RealmFieldType.INTEGER, "sleepQuality5", false);
            table.addColumn(RealmFieldType.INTEGER, "sleepQuality6", false);
            table.addColumn(RealmFieldType.INTEGER, "sleepQuality7", false);
            table.addColumn(RealmFieldType.INTEGER, "sleepQuality8", false);
            table.addColumn(RealmFieldType.INTEGER, "totalActivityTime", false);
            table.addColumn(RealmFieldType.BOOLEAN, "syncedWithServer", false);
            table.addColumn(RealmFieldType.INTEGER, "dataType", false);
            table.setPrimaryKey("");
            return table;
        }
        // Existing-table path; any check of its columns is left to validateTable.
        return transaction.getTable("class_ActivityDetails");
    }

    /**
     * Checks an existing table against the expected schema and returns the resolved column indices
     * for building proxies. Every mismatch raises RealmMigrationNeededException carrying the file
     * path.
     */
    public static ActivityDetailsColumnInfo validateTable(ImplicitTransaction transaction) {
        // A missing table is reported as a migration case rather than created, unlike initTable.
        if (!transaction.hasTable("class_ActivityDetails")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ActivityDetails class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ActivityDetails");
        // Requires exactly twenty columns; for example a file with 21 columns fails here with
        // "expected 20 but was 21", before any per-field check runs.
        if (table.getColumnCount() != 20) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 20 but was " + table.getColumnCount());
        }
        // Maps each column name to its type, so the presence and type checks below are plain map
        // lookups.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Safe to read positions 0 to 19 because the count check above has already proved there
        // are exactly twenty columns.
        for (long i = 0; i < 20; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Resolves indices before the per-field checks, because the nullability checks need each
        // column's index.
        final ActivityDetailsColumnInfo columnInfo = new ActivityDetailsColumnInfo(transaction.getPath(), table);

        // Each field gets three checks in the same order: the name exists, the type matches, then
        // nullability matches the Java type.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The id field is a Java long, which is stored as an INTEGER column.
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id' in existing Realm file.");
        }
        // A primitive long cannot hold null, so a nullable id column is rejected.
        if (table.isColumnNullable(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("addedDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'addedDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("addedDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'addedDate' in existing Realm file.");
        }
        // Date fields are reference types and the setters store null with setNull, so their
        // columns must be nullable; a required date column is rejected here.
        if (!table.isColumnNullable(columnInfo.addedDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'addedDate' is required. Either set @Required to field 'addedDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("syncedDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'syncedDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("syncedDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'syncedDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.syncedDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'syncedDate' is required. Either set @Required to field 'syncedDate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("timeSlot")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeSlot' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeSlot") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'timeSlot' in existing Realm file.");
        }
        // Primitive int fields need non-nullable columns; this rule repeats for each int field
        // below.
        if (table.isColumnNullable(columnInfo.timeSlotIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeSlot' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeSlot' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("timeFrom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeFrom' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeFrom") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'timeFrom' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.timeFromIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeFrom' is required. Either set @Required to field 'timeFrom' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("timeTo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeTo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeTo") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'timeTo' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.timeToIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeTo' is required. Either set @Required to field 'timeTo' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("steps")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'steps' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("steps") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'steps' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stepsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'steps' does support null values in the existing Realm file. Use corresponding boxed type for field 'steps' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("distance")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'distance' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("distance") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'distance' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.distanceIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'distance' does support null values in the existing Realm file. Use corresponding boxed type for field 'distance' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("calories")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'calories' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("calories") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'calories' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.caloriesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'calories' does support null values in the existing Realm file. Use corresponding boxed type for field 'calories' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("sleepQuality1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepQuality1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepQuality1") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepQuality1' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepQuality1Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepQuality1' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepQuality1' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("sleepQuality2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepQuality2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepQuality2") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepQuality2' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepQuality2Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepQuality2' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepQuality2' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("sleepQuality3")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepQuality3' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepQuality3") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepQuality3' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepQuality3Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepQuality3' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepQuality3' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("sleepQuality4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepQuality4' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepQuality4") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepQuality4' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepQuality4Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepQuality4' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepQuality4' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("sleepQuality5")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepQuality5' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepQuality5") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepQuality5' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepQuality5Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepQuality5' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepQuality5' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("sleepQuality6")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepQuality6' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepQuality6") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepQuality6' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepQuality6Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepQuality6' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepQuality6' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("sleepQuality7")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepQuality7' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepQuality7") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepQuality7' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepQuality7Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepQuality7' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepQuality7' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("sleepQuality8")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sleepQuality8' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sleepQuality8") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sleepQuality8' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sleepQuality8Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sleepQuality8' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepQuality8' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("totalActivityTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'totalActivityTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalActivityTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'totalActivityTime' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.totalActivityTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'totalActivityTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'totalActivityTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("syncedWithServer")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'syncedWithServer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The boolean field must map to a BOOLEAN column; an INTEGER column holding 0 and 1 would
        // fail here.
        if (columnTypes.get("syncedWithServer") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'syncedWithServer' in existing Realm file.");
        }
        // The primitive boolean cannot hold null, so the column must be non-nullable.
        if (table.isColumnNullable(columnInfo.syncedWithServerIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'syncedWithServer' does support null values in the existing Realm file. Use corresponding boxed type for field 'syncedWithServer' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("dataType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dataType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'dataType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.dataTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'dataType' does support null values in the existing Realm file. Use corresponding boxed type for field 'dataType' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // Reached only if all twenty fields pass; the caller gets indices already proven to match
        // names, types and nullability.
        return columnInfo;
    }

    /**
     * The same name used in initTable and validateTable.
     */
    public static String getTableName() {
        return "class_ActivityDetails";
    }

    /**
     * Returns the shared unmodifiable list built in the static block, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed row first, then sets only the keys present in the JSON; absent keys
     * leave the new row's values untouched. Must run inside a write transaction for createObject
     * to succeed.
     */
    public static ActivityDetails createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The returned object is the managed proxy, so each setter below writes directly into the
        // new row.
        ActivityDetails obj = realm.createObject(ActivityDetails.class);

        // has() is checked before isNull(), so an absent key is skipped while an explicit JSON
        // null on a non-nullable field throws IllegalArgumentException.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                // getLong coerces numeric JSON values; a value that cannot be converted makes
                // org.json throw JSONException.
                obj.setId((long) json.getLong("id"));
            }
        }
        if (json.has("addedDate")) {
            if (json.isNull("addedDate")) {
                // An explicit JSON null is allowed for dates and clears the column.
                obj.setAddedDate(null);
            } else {
                // A date may come as a string or as a number; the type of the raw value picks the
                // conversion.
                Object timestamp = json.get("addedDate");
                if (timestamp instanceof String) {
                    // String dates are parsed by JsonUtils.stringToDate.
                    obj.setAddedDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    // Non-string values are taken as epoch milliseconds; for example 0 becomes the
                    // epoch instant.
                    obj.setAddedDate(new Date(json.getLong("addedDate")));
                }
            }
        }
        if (json.has("syncedDate")) {
            if (json.isNull("syncedDate")) {
                obj.setSyncedDate(null);
            } else {
                Object timestamp = json.get("syncedDate");
                if (timestamp instanceof String) {
                    obj.setSyncedDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setSyncedDate(new Date(json.getLong("syncedDate")));
                }
            }
        }
        if (json.has("timeSlot")) {
            if (json.isNull("timeSlot")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeSlot to null.");
            } else {
                // getInt coerces to int; a null here never reaches this branch because isNull is
                // checked first.
                obj.setTimeSlot((int) json.getInt("timeSlot"));
            }
        }
        if (json.has("timeFrom")) {
            if (json.isNull("timeFrom")) {
                obj.setTimeFrom(null);
            } else {
                Object timestamp = json.get("timeFrom");
                if (timestamp instanceof String) {
                    obj.setTimeFrom(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setTimeFrom(new Date(json.getLong("timeFrom")));
                }
            }
        }
        if (json.has("timeTo")) {
            if (json.isNull("timeTo")) {
                obj.setTimeTo(null);
            } else {
                Object timestamp = json.get("timeTo");
                if (timestamp instanceof String) {
                    obj.setTimeTo(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setTimeTo(new Date(json.getLong("timeTo")));
                }
            }
        }
        if (json.has("steps")) {
            if (json.isNull("steps")) {
                throw new IllegalArgumentException("Trying to set non-nullable field steps to null.");
            } else {
                obj.setSteps((int) json.getInt("steps"));
            }
        }
        if (json.has("distance")) {
            if (json.isNull("distance")) {
                throw new IllegalArgumentException("Trying to set non-nullable field distance to null.");
            } else {
                obj.setDistance((int) json.getInt("distance"));
            }
        }
        if (json.has("calories")) {
            if (json.isNull("calories")) {
                throw new IllegalArgumentException("Trying to set non-nullable field calories to null.");
            } else {
                obj.setCalories((int) json.getInt("calories"));
            }
        }
        if (json.has("sleepQuality1")) {
            if (json.isNull("sleepQuality1")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality1 to null.");
            } else {
                obj.setSleepQuality1((int) json.getInt("sleepQuality1"));
            }
        }
        if (json.has("sleepQuality2")) {
            if (json.isNull("sleepQuality2")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality2 to null.");
            } else {
                obj.setSleepQuality2((int) json.getInt("sleepQuality2"));
            }
        }
        if (json.has("sleepQuality3")) {
            if (json.isNull("sleepQuality3")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality3 to null.");
            } else {
                obj.setSleepQuality3((int) json.getInt("sleepQuality3"));
            }
        }
        if (json.has("sleepQuality4")) {
            if (json.isNull("sleepQuality4")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality4 to null.");
            } else {
                obj.setSleepQuality4((int) json.getInt("sleepQuality4"));
            }
        }
        if (json.has("sleepQuality5")) {
            if (json.isNull("sleepQuality5")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality5 to null.");
            } else {
                obj.setSleepQuality5((int) json.getInt("sleepQuality5"));
            }
        }
        if (json.has("sleepQuality6")) {
            if (json.isNull("sleepQuality6")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality6 to null.");
            } else {
                obj.setSleepQuality6((int) json.getInt("sleepQuality6"));
            }
        }
        if (json.has("sleepQuality7")) {
            if (json.isNull("sleepQuality7")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality7 to null.");
            } else {
                obj.setSleepQuality7((int) json.getInt("sleepQuality7"));
            }
        }
        if (json.has("sleepQuality8")) {
            if (json.isNull("sleepQuality8")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality8 to null.");
            } else {
                obj.setSleepQuality8((int) json.getInt("sleepQuality8"));
            }
        }
        if (json.has("totalActivityTime")) {
            if (json.isNull("totalActivityTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field totalActivityTime to null.");
            } else {
                obj.setTotalActivityTime((int) json.getInt("totalActivityTime"));
            }
        }
        if (json.has("syncedWithServer")) {
            if (json.isNull("syncedWithServer")) {
                throw new IllegalArgumentException("Trying to set non-nullable field syncedWithServer to null.");
            } else {
                // Reads a JSON boolean; a value org.json cannot coerce to boolean raises
                // JSONException.
                obj.setSyncedWithServer((boolean) json.getBoolean("syncedWithServer"));
            }
        }
        if (json.has("dataType")) {
            if (json.isNull("dataType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field dataType to null.");
            } else {
                obj.setDataType((int) json.getInt("dataType"));
            }
        }
        // Returns the managed proxy with every present key written.
        return obj;
    }

    /**
     * Streaming counterpart of the JSONObject reader: consumes one JSON object name by name and
     * writes each known field into a newly created managed row. Unlike the JSONObject path there
     * is no update flag.
     */
    public static ActivityDetails createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ActivityDetails obj = realm.createObject(ActivityDetails.class);
        // The reader must be positioned at the start of an object; beginObject consumes the
        // opening brace.
        reader.beginObject();
        while (reader.hasNext()) {
            // Names may arrive in any order; each is matched against the twenty field names.
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader's position is past
                    // the value at the point of failure.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    obj.setId((long) reader.nextLong());
                }
            } else if (name.equals("addedDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    // A null date consumes the token and clears the column.
                    reader.skipValue();
                    obj.setAddedDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setAddedDate(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed by JsonUtils.stringToDate; a
                    // token JsonReader cannot return as a string, such as an object, makes
                    // nextString throw IllegalStateException.
                    obj.setAddedDate((Date) JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("syncedDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSyncedDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setSyncedDate(new Date(timestamp));
                    }
                } else {
                    obj.setSyncedDate((Date) JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("timeSlot")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeSlot to null.");
                } else {
                    // nextInt throws NumberFormatException when the literal is not exactly an int;
                    // for example 3000000000 exceeds 2147483647 and fails.
                    obj.setTimeSlot((int) reader.nextInt());
                }
            } else if (name.equals("timeFrom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTimeFrom(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setTimeFrom(new Date(timestamp));
                    }
                } else {
                    obj.setTimeFrom((Date) JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("timeTo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTimeTo(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setTimeTo(new Date(timestamp));
                    }
                } else {
                    obj.setTimeTo((Date) JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("steps")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field steps to null.");
                } else {
                    obj.setSteps((int) reader.nextInt());
                }
            } else if (name.equals("distance")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field distance to null.");
                } else {
                    obj.setDistance((int) reader.nextInt());
                }
            } else if (name.equals("calories")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field calories to null.");
                } else {
                    obj.setCalories((int) reader.nextInt());
                }
            } else if (name.equals("sleepQuality1")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality1 to null.");
                } else {
                    obj.setSleepQuality1((int) reader.nextInt());
                }
            } else if (name.equals("sleepQuality2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality2 to null.");
                } else {
                    obj.setSleepQuality2((int) reader.nextInt());
                }
            } else if (name.equals("sleepQuality3")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality3 to null.");
                } else {
                    obj.setSleepQuality3((int) reader.nextInt());
                }
            } else if (name.equals("sleepQuality4")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality4 to null.");
                } else {
                    obj.setSleepQuality4((int) reader.nextInt());
                }
            } else if (name.equals("sleepQuality5")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality5 to null.");
                } else {
                    obj.setSleepQuality5((int) reader.nextInt());
                }
            } else if (name.equals("sleepQuality6")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality6 to null.");
                } else {
                    obj.setSleepQuality6((int) reader.nextInt());
                }
            } else if (name.equals("sleepQuality7")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality7 to null.");
                } else {
                    obj.setSleepQuality7((int) reader.nextInt());
                }
            } else if (name.equals("sleepQuality8")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sleepQuality8 to null.");
                } else {
                    obj.setSleepQuality8((int) reader.nextInt());
                }
            } else if (name.equals("totalActivityTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field totalActivityTime to null.");
                } else {
                    obj.setTotalActivityTime((int) reader.nextInt());
                }
            } else if (name.equals("syncedWithServer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field syncedWithServer to null.");
                } else {
                    // nextBoolean accepts only a JSON true or false token.
                    obj.setSyncedWithServer((boolean) reader.nextBoolean());
                }
            } else if (name.equals("dataType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field dataType to null.");
                } else {
                    obj.setDataType((int) reader.nextInt());
                }
            } else {
                // Unknown names have their values skipped so the reader stays aligned on the next
                // name; extra keys in the input are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace; this is reached only when every name has been handled
        // without an exception.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when it already belongs to a Realm at the same path as the target;
     * otherwise, including for objects whose realm is null, it copies the values into a new row.
     */
    public static ActivityDetails copyOrUpdate(Realm realm, ActivityDetails object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The realm null check comes first so getPath is never called on a missing Realm.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and copies all twenty values into it, reading through the source's
     * getters so both managed and unmanaged sources work.
     */
    public static ActivityDetails copy(Realm realm, ActivityDetails newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        ActivityDetails realmObject = realm.createObject(ActivityDetails.class);
        // Records the mapping from source object to its new managed proxy in the caller's cache
        // before the fields are copied; the cast assumes createObject returns a proxy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Copies fields in column order; date fields pass through getters and setters, so a null
        // date stays null.
        realmObject.setId(newObject.getId());
        realmObject.setAddedDate(newObject.getAddedDate());
        realmObject.setSyncedDate(newObject.getSyncedDate());
        realmObject.setTimeSlot(newObject.getTimeSlot());
        realmObject.setTimeFrom(newObject.getTimeFrom());
        realmObject.setTimeTo(newObject.getTimeTo());
        realmObject.setSteps(newObject.getSteps());
        realmObject.setDistance(newObject.getDistance());
        realmObject.setCalories(newObject.getCalories());
        realmObject.setSleepQuality1(newObject.getSleepQuality1());
        realmObject.setSleepQuality2(newObject.getSleepQuality2());
        realmObject.setSleepQuality3(newObject.getSleepQuality3());
        realmObject.setSleepQuality4(newObject.getSleepQuality4());
        realmObject.setSleepQuality5(newObject.getSleepQuality5());
        realmObject.setSleepQuality6(newObject.getSleepQuality6());
        realmObject.setSleepQuality7(newObject.getSleepQuality7());
        realmObject.setSleepQuality8(newObject.getSleepQuality8());
        realmObject.setTotalActivityTime(newObject.getTotalActivityTime());
        // The boolean field uses the is-prefixed getter, unlike the other nineteen.
        realmObject.setSyncedWithServer(newObject.isSyncedWithServer());
        realmObject.setDataType(newObject.getDataType());
        // Returns the managed copy, not the source.
        return realmObject;
    }

    /**
     * Builds a plain ActivityDetails holding the current row values, so it can be used after the
     * Realm is gone. The depth limits and cache follow the shared detached-copy contract of
     * RealmObjectProxy.
     */
    public static ActivityDetails createDetachedCopy(ActivityDetails realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        ActivityDetails unmanagedObject;
        // Beyond the depth limit, or for a null source, no copy is made; for example with maxDepth
        // 0, depth 0 copies and depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by managed object, so the same row reached twice yields one unmanaged
        // instance.
        RealmObjectProxy.CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // A copy made at the same or a shallower depth is reused as is; for example cached
            // minDepth 1 and currentDepth 2 returns the cached object.
            if (currentDepth >= cachedObject.minDepth) {
                return (ActivityDetails) cachedObject.object;
            }
            // Reached at a shallower depth than before, the existing copy is refilled in place
            // rather than replaced, so references already handed out stay valid.
            unmanagedObject = (ActivityDetails) cachedObject.object;
            // Lowers the recorded depth; for example cached minDepth 3 reached again at depth 1
            // now records 1.
            cachedObject.minDepth = currentDepth;
        } else {
            // First visit: a new unmanaged instance is cached with the current depth before its
            // fields are filled.
            unmanagedObject = new ActivityDetails();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        // Each getter here runs checkIfValid and reads the row, so the source Realm must still be
        // open while copying.
        unmanagedObject.setId(realmObject.getId());
        unmanagedObject.setAddedDate(realmObject.getAddedDate());
        unmanagedObject.setSyncedDate(realmObject.getSyncedDate());
        unmanagedObject.setTimeSlot(realmObject.getTimeSlot());
        unmanagedObject.setTimeFrom(realmObject.getTimeFrom());
        unmanagedObject.setTimeTo(realmObject.getTimeTo());
        unmanagedObject.setSteps(realmObject.getSteps());
        unmanagedObject.setDistance(realmObject.getDistance());
        unmanagedObject.setCalories(realmObject.getCalories());
        unmanagedObject.setSleepQuality1(realmObject.getSleepQuality1());
        unmanagedObject.setSleepQuality2(realmObject.getSleepQuality2());
        unmanagedObject.setSleepQuality3(realmObject.getSleepQuality3());
        unmanagedObject.setSleepQuality4(realmObject.getSleepQuality4());
        unmanagedObject.setSleepQuality5(realmObject.getSleepQuality5());
        unmanagedObject.setSleepQuality6(realmObject.getSleepQuality6());
        unmanagedObject.setSleepQuality7(realmObject.getSleepQuality7());
        unmanagedObject.setSleepQuality8(realmObject.getSleepQuality8());
        unmanagedObject.setTotalActivityTime(realmObject.getTotalActivityTime());
        unmanagedObject.setSyncedWithServer(realmObject.isSyncedWithServer());
        unmanagedObject.setDataType(realmObject.getDataType());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // Checked first because every getter below calls checkIfValid; an invalid object yields a
        // fixed text instead.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces text such as ActivityDetails = [{id:7},{addedDate:null},...,{dataType:2}] with
        // fields in column order.
        StringBuilder stringBuilder = new StringBuilder("ActivityDetails = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addedDate:");
        // Null dates print as the literal text null; a non-null date calls the getter twice and
        // appends the Date's own text.
        stringBuilder.append(getAddedDate() != null ? getAddedDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncedDate:");
        stringBuilder.append(getSyncedDate() != null ? getSyncedDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeSlot:");
        stringBuilder.append(getTimeSlot());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeFrom:");
        stringBuilder.append(getTimeFrom() != null ? getTimeFrom() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeTo:");
        stringBuilder.append(getTimeTo() != null ? getTimeTo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{steps:");
        stringBuilder.append(getSteps());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{distance:");
        stringBuilder.append(getDistance());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{calories:");
        stringBuilder.append(getCalories());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepQuality1:");
        stringBuilder.append(getSleepQuality1());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepQuality2:");
        stringBuilder.append(getSleepQuality2());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepQuality3:");
        stringBuilder.append(getSleepQuality3());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepQuality4:");
        stringBuilder.append(getSleepQuality4());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepQuality5:");
        stringBuilder.append(getSleepQuality5());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepQuality6:");
        stringBuilder.append(getSleepQuality6());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepQuality7:");
        stringBuilder.append(getSleepQuality7());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepQuality8:");
        stringBuilder.append(getSleepQuality8());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalActivityTime:");
        stringBuilder.append(getTotalActivityTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncedWithServer:");
        // The boolean prints as true or false.
        stringBuilder.append(isSyncedWithServer());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataType:");
        stringBuilder.append(getDataType());
        stringBuilder.append("}");
        // Closes the list after the last field; there is no trailing comma because only the other
        // nineteen fields are followed by one.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes row identity, not field values: the Realm path, the table name and the row index,
     * matching what equals compares.
     */
    @Override
    public int hashCode() {
        // Starts at 17 and folds each part in with a multiplier of 31.
        int realmResult = 17;

        String realmName = realm.getPath();
        // A null path contributes 0 instead of throwing.
        realmResult = 31 * realmResult + (realmName != null ? realmName.hashCode() : 0);

        String tableName = row.getTable().getName();
        realmResult = 31 * realmResult + (tableName != null ? tableName.hashCode() : 0);

        long rowIndex = row.getIndex();
        // Folds the 64-bit index into an int by XORing its high and low halves; for example index
        // 4294967299 has high half 1 and low half 3, giving 2.
        realmResult = 31 * realmResult + (int) (rowIndex ^ (rowIndex >>> 32));

        return realmResult;
    }

    /**
     * Two proxies are equal when they point to the same row: same Realm path, same table name,
     * same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is equal without touching the Realm.
        if (this == o) return true;
        // Exact class match, so a plain ActivityDetails, even with identical values, is never
        // equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        ActivityDetailsRealmProxy aActivityDetails = (ActivityDetailsRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aActivityDetails.realm.getPath();
        // Null-safe comparison: two null paths count as equal, and one null with one non-null does
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aActivityDetails.row.getTable().getName();
        // Compared the same null-safe way as the path.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after path and table agree, because an index only
        // identifies a row within one table.
        if (row.getIndex() != aActivityDetails.row.getIndex()) return false;

        return true;
    }

}
