/*
 * Lets a BleActivityDetails object live in a Realm database: a proxy subclass keeps every field in
 * a row of the "class_BleActivityDetails" table instead of in Java fields. validateTable checks an
 * existing table against the 20 expected columns and returns their positions as a
 * BleActivityDetailsColumnInfo, which the constructor takes, and every accessor uses it to reach
 * its cell after checking the Realm is still usable. initTable creates the table when it is
 * absent. Other static helpers fill a new managed object from a JSONObject or a streaming
 * JsonReader, copy an outside object in, and copy a managed one out to a plain BleActivityDetails.
 * equals and hashCode identify an object by Realm path, table name and row index, not by its field
 * values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.seltemex.android.bleutils.model.BleActivityDetails;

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
 * Every getter and setter of the model is overridden so reads and writes go to the inherited row
 * through the inherited realm, never to the superclass's own fields; RealmObjectProxy marks
 * instances as database-backed.
 */
public class BleActivityDetailsRealmProxy extends BleActivityDetails
    implements RealmObjectProxy {

    /**
     * Caches the position of each of the 20 columns, looked up by name, so accessors need no name
     * lookup per call and work even if the stored columns are in a different physical order than
     * FIELD_NAMES.
     */
    static final class BleActivityDetailsColumnInfo extends ColumnInfo {
        /**
         * Each field holds a column position within the table, not a value; all are final and
         * fixed once the constructor has run.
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
         * Resolves every column by its field name through getValidColumnIndex and records the same
         * name-to-position pairs in a map, so callers can reach a column either through the typed
         * fields or by name.
         */
        BleActivityDetailsColumnInfo(String path, Table table) {
            // The capacity of 20 matches the number of columns put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(20);
            this.idIndex = getValidColumnIndex(path, table, "BleActivityDetails", "id");
            indicesMap.put("id", this.idIndex);

            this.addedDateIndex = getValidColumnIndex(path, table, "BleActivityDetails", "addedDate");
            indicesMap.put("addedDate", this.addedDateIndex);

            this.syncedDateIndex = getValidColumnIndex(path, table, "BleActivityDetails", "syncedDate");
            indicesMap.put("syncedDate", this.syncedDateIndex);

            this.timeSlotIndex = getValidColumnIndex(path, table, "BleActivityDetails", "timeSlot");
            indicesMap.put("timeSlot", this.timeSlotIndex);

            this.timeFromIndex = getValidColumnIndex(path, table, "BleActivityDetails", "timeFrom");
            indicesMap.put("timeFrom", this.timeFromIndex);

            this.timeToIndex = getValidColumnIndex(path, table, "BleActivityDetails", "timeTo");
            indicesMap.put("timeTo", this.timeToIndex);

            this.stepsIndex = getValidColumnIndex(path, table, "BleActivityDetails", "steps");
            indicesMap.put("steps", this.stepsIndex);

            this.distanceIndex = getValidColumnIndex(path, table, "BleActivityDetails", "distance");
            indicesMap.put("distance", this.distanceIndex);

            this.caloriesIndex = getValidColumnIndex(path, table, "BleActivityDetails", "calories");
            indicesMap.put("calories", this.caloriesIndex);

            this.sleepQuality1Index = getValidColumnIndex(path, table, "BleActivityDetails", "sleepQuality1");
            indicesMap.put("sleepQuality1", this.sleepQuality1Index);

            this.sleepQuality2Index = getValidColumnIndex(path, table, "BleActivityDetails", "sleepQuality2");
            indicesMap.put("sleepQuality2", this.sleepQuality2Index);

            this.sleepQuality3Index = getValidColumnIndex(path, table, "BleActivityDetails", "sleepQuality3");
            indicesMap.put("sleepQuality3", this.sleepQuality3Index);

            this.sleepQuality4Index = getValidColumnIndex(path, table, "BleActivityDetails", "sleepQuality4");
            indicesMap.put("sleepQuality4", this.sleepQuality4Index);

            this.sleepQuality5Index = getValidColumnIndex(path, table, "BleActivityDetails", "sleepQuality5");
            indicesMap.put("sleepQuality5", this.sleepQuality5Index);

            this.sleepQuality6Index = getValidColumnIndex(path, table, "BleActivityDetails", "sleepQuality6");
            indicesMap.put("sleepQuality6", this.sleepQuality6Index);

            this.sleepQuality7Index = getValidColumnIndex(path, table, "BleActivityDetails", "sleepQuality7");
            indicesMap.put("sleepQuality7", this.sleepQuality7Index);

            this.sleepQuality8Index = getValidColumnIndex(path, table, "BleActivityDetails", "sleepQuality8");
            indicesMap.put("sleepQuality8", this.sleepQuality8Index);

            this.totalActivityTimeIndex = getValidColumnIndex(path, table, "BleActivityDetails", "totalActivityTime");
            indicesMap.put("totalActivityTime", this.totalActivityTimeIndex);

            this.syncedWithServerIndex = getValidColumnIndex(path, table, "BleActivityDetails", "syncedWithServer");
            indicesMap.put("syncedWithServer", this.syncedWithServerIndex);

            this.dataTypeIndex = getValidColumnIndex(path, table, "BleActivityDetails", "dataType");
            indicesMap.put("dataType", this.dataTypeIndex);

            // Hands the finished map to the ColumnInfo base only after all 20 entries are in it.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared by all accessors of this instance; every index in it belongs to the table this
     * object's row lives in.
     */
    private final BleActivityDetailsColumnInfo columnInfo;

    /**
     * Names in the same order as the columns initTable adds; wrapped as unmodifiable so the list
     * getFieldNames returns cannot be altered by callers.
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
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast fails with ClassCastException unless the caller passes the
     * BleActivityDetailsColumnInfo subtype, such as the one validateTable returns.
     */
    BleActivityDetailsRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (BleActivityDetailsColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public long getId() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.idIndex);
    }

    /**
     * The value is written straight to the row; this class adds no check that ids are unique.
     */
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.idIndex, value);
    }

    /**
     * Date columns are created nullable, so isNull is tested first and an empty cell comes back as
     * null instead of being read as a date.
     */
    public Date getAddedDate() {
        realm.checkIfValid();
        return row.isNull(columnInfo.addedDateIndex) ? null : row.getDate(columnInfo.addedDateIndex);
    }

    /**
     * A null Date is stored by clearing the cell with setNull and returning early, so setDate is
     * only ever given a non-null value.
     */
    public void setAddedDate(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.addedDateIndex);
            return;
        }
        row.setDate(columnInfo.addedDateIndex, value);
    }

    /**
     * Same null handling as getAddedDate, on the syncedDate column.
     */
    public Date getSyncedDate() {
        realm.checkIfValid();
        return row.isNull(columnInfo.syncedDateIndex) ? null : row.getDate(columnInfo.syncedDateIndex);
    }

    /**
     * Same as setAddedDate: null clears the cell, anything else is stored as a date.
     */
    public void setSyncedDate(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.syncedDateIndex);
            return;
        }
        row.setDate(columnInfo.syncedDateIndex, value);
    }

    @SuppressWarnings("cast")
    public int getTimeSlot() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.timeSlotIndex);
    }

    /**
     * Widening an int to long loses nothing, so every int written here reads back unchanged.
     */
    public void setTimeSlot(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.timeSlotIndex, value);
    }

    /**
     * Null-aware like the other Date getters: an empty timeFrom cell yields null.
     */
    public Date getTimeFrom() {
        realm.checkIfValid();
        return row.isNull(columnInfo.timeFromIndex) ? null : row.getDate(columnInfo.timeFromIndex);
    }

    /**
     * Null clears the timeFrom cell; non-null values go through setDate.
     */
    public void setTimeFrom(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.timeFromIndex);
            return;
        }
        row.setDate(columnInfo.timeFromIndex, value);
    }

    /**
     * Null-aware getter on the timeTo column.
     */
    public Date getTimeTo() {
        realm.checkIfValid();
        return row.isNull(columnInfo.timeToIndex) ? null : row.getDate(columnInfo.timeToIndex);
    }

    /**
     * Null clears the timeTo cell; non-null values go through setDate.
     */
    public void setTimeTo(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.timeToIndex);
            return;
        }
        row.setDate(columnInfo.timeToIndex, value);
    }

    @SuppressWarnings("cast")
    public int getSteps() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.stepsIndex);
    }

    /**
     * This and the int setters that follow widen the int to long before writing, so no range check
     * is needed.
     */
    public void setSteps(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.stepsIndex, value);
    }

    @SuppressWarnings("cast")
    public int getDistance() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.distanceIndex);
    }

    public void setDistance(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.distanceIndex, value);
    }

    @SuppressWarnings("cast")
    public int getCalories() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.caloriesIndex);
    }

    public void setCalories(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.caloriesIndex, value);
    }

    /**
     * Each of the sleepQuality1 to sleepQuality8 columns has its own index in columnInfo; they
     * share nothing but the pattern.
     */
    @SuppressWarnings("cast")
    public int getSleepQuality1() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality1Index);
    }

    public void setSleepQuality1(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality1Index, value);
    }

    @SuppressWarnings("cast")
    public int getSleepQuality2() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality2Index);
    }

    public void setSleepQuality2(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality2Index, value);
    }

    @SuppressWarnings("cast")
    public int getSleepQuality3() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality3Index);
    }

    public void setSleepQuality3(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality3Index, value);
    }

    @SuppressWarnings("cast")
    public int getSleepQuality4() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality4Index);
    }

    public void setSleepQuality4(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality4Index, value);
    }

    @SuppressWarnings("cast")
    public int getSleepQuality5() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality5Index);
    }

    public void setSleepQuality5(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality5Index, value);
    }

    @SuppressWarnings("cast")
    public int getSleepQuality6() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality6Index);
    }

    public void setSleepQuality6(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality6Index, value);
    }

    @SuppressWarnings("cast")
    public int getSleepQuality7() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality7Index);
    }

    public void setSleepQuality7(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality7Index, value);
    }

    @SuppressWarnings("cast")
    public int getSleepQuality8() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.sleepQuality8Index);
    }

    public void setSleepQuality8(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sleepQuality8Index, value);
    }

    @SuppressWarnings("cast")
    public int getTotalActivityTime() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.totalActivityTimeIndex);
    }

    public void setTotalActivityTime(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.totalActivityTimeIndex, value);
    }

    /**
     * syncedWithServer uses a BOOLEAN column that is not nullable, so there is no null check; the
     * cast does nothing.
     */
    public boolean isSyncedWithServer() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.syncedWithServerIndex);
    }

    /**
     * Writes straight into the BOOLEAN column; there is no null case because the parameter is
     * primitive.
     */
    public void setSyncedWithServer(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.syncedWithServerIndex, value);
    }

    @SuppressWarnings("cast")
    public int getDataType() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.dataTypeIndex);
    }

    public void setDataType(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.dataTypeIndex, value);
    }

    /**
     * Only builds the table when the transaction has none of that name; columns are added in
     * FIELD_NAMES order, with the third argument making the four Date columns nullable and all
     * others required, which is the same split validateTable enforces.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_BleActivityDetails")) {
            // getTable on a name that is not present yields a new empty table, which is then given
            // its columns.
            Table table = transaction.getTable("class_BleActivityDetails");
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
        // An existing table is returned as it is, without checking its columns; that check belongs
        // to validateTable.
        return transaction.getTable("class_BleActivityDetails");
    }

    /**
     * Checks run in a fixed order: table present, exactly 20 columns, then for each field that the
     * column exists, has the right type and has the right nullability; the first mismatch throws
     * RealmMigrationNeededException carrying the file path, and success returns the column
     * positions.
     */
    public static BleActivityDetailsColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_BleActivityDetails")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The BleActivityDetails class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_BleActivityDetails");
        // Any extra or missing column fails here before names are examined; a table with 21
        // columns gives the message "expected 20 but was 21".
        if (table.getColumnCount() != 20) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 20 but was " + table.getColumnCount());
        }
        // Maps each stored column name to its type so the per-field checks below can look fields
        // up by name rather than by position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Indices 0 to 19 are all valid because the count was just confirmed to be exactly 20.
        for (long i = 0; i < 20; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because they need the column positions for
        // isColumnNullable; its constructor resolves every position by name.
        final BleActivityDetailsColumnInfo columnInfo = new BleActivityDetailsColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id' in existing Realm file.");
        }
        // Primitive-typed fields such as id must sit in non-nullable columns, so a nullable id
        // column is rejected.
        if (table.isColumnNullable(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("addedDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'addedDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("addedDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'addedDate' in existing Realm file.");
        }
        // The rule is reversed for Date fields: their column must be nullable, so a required
        // addedDate column is rejected.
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
        // Same non-null rule as id, now for the int field timeSlot.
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
        // syncedWithServer is the only field checked against BOOLEAN; every other non-Date field
        // must be INTEGER.
        if (columnTypes.get("syncedWithServer") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'syncedWithServer' in existing Realm file.");
        }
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
        // Reached only when all 20 fields have passed all three checks.
        return columnInfo;
    }

    /**
     * Returns the same name initTable and validateTable use; the fields and the table stay linked
     * only through this string.
     */
    public static String getTableName() {
        return "class_BleActivityDetails";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static BleActivityDetails createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new row is created before any key is read, so this needs a write transaction, and any
        // exception thrown below leaves that row in place with the fields set so far; this method
        // does not delete it.
        BleActivityDetails obj = realm.createObject(BleActivityDetails.class);
        // A key that is absent is skipped and the field keeps the value the new row started with;
        // only a key present with JSON null is treated as an error for a non-nullable field.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                obj.setId((long) json.getLong("id"));
            }
        }
        if (json.has("addedDate")) {
            if (json.isNull("addedDate")) {
                obj.setAddedDate(null);
            } else {
                // A date may be given either as a string, parsed by JsonUtils.stringToDate, or as
                // a number of milliseconds since the epoch, so 1000 becomes one second after
                // 1970-01-01T00:00:00Z.
                Object timestamp = json.get("addedDate");
                if (timestamp instanceof String) {
                    obj.setAddedDate(
                        JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setAddedDate(
                        new Date(json.getLong("addedDate")));
                }
            }
        }
        if (json.has("syncedDate")) {
            if (json.isNull("syncedDate")) {
                obj.setSyncedDate(null);
            } else {
                Object timestamp = json.get("syncedDate");
                if (timestamp instanceof String) {
                    obj.setSyncedDate(
                        JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setSyncedDate(
                        new Date(json.getLong("syncedDate")));
                }
            }
        }
        if (json.has("timeSlot")) {
            if (json.isNull("timeSlot")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeSlot to null.");
            } else {
                // getInt converts the stored JSON value to int, so a number such as 12.7 is stored
                // as 12.
                obj.setTimeSlot((int) json.getInt("timeSlot"));
            }
        }
        if (json.has("timeFrom")) {
            if (json.isNull("timeFrom")) {
                obj.setTimeFrom(null);
            } else {
                Object timestamp = json.get("timeFrom");
                if (timestamp instanceof String) {
                    obj.setTimeFrom(
                        JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setTimeFrom(
                        new Date(json.getLong("timeFrom")));
                }
            }
        }
        if (json.has("timeTo")) {
            if (json.isNull("timeTo")) {
                obj.setTimeTo(null);
            } else {
                Object timestamp = json.get("timeTo");
                if (timestamp instanceof String) {
                    obj.setTimeTo(
                        JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setTimeTo(
                        new Date(json.getLong("timeTo")));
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
                // Unlike the int fields, a JSON null for this key is rejected before getBoolean is
                // called, as for every other non-Date field.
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
        // Returns the managed object created at the start, not a proxy-free copy.
        return obj;
    }

    @SuppressWarnings("cast")
    public static BleActivityDetails createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // As with the JSONObject variant, the row exists before parsing starts, so a parse error
        // leaves a partly filled row behind.
        BleActivityDetails obj = realm.createObject(BleActivityDetails.class);
        reader.beginObject();
        // Keys may come in any order; a key seen twice is applied twice, so the last value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader has moved past it
                    // when the exception leaves this method.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    obj.setId((long) reader.nextLong());
                }
            } else if (name.equals("addedDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAddedDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only timestamps of 0 or more are stored: -5 is read and discarded, so the
                    // field keeps what the new row held, while 0 stores the epoch itself.
                    if (timestamp > -1) {
                        obj.setAddedDate(new Date(timestamp));
                    }
                } else {
                    obj.setAddedDate(JsonUtils.stringToDate(reader.nextString()));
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
                    obj.setSyncedDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("timeSlot")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeSlot to null.");
                } else {
                    // nextInt throws NumberFormatException for a value that is not a whole int,
                    // such as 1.5, leaving the row partly filled.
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
                    obj.setTimeFrom(JsonUtils.stringToDate(reader.nextString()));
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
                    obj.setTimeTo(JsonUtils.stringToDate(reader.nextString()));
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
                // Unknown keys are consumed whole, including nested objects or arrays, so the loop
                // stays aligned on the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader sits just after this object, for
        // instance at the next element of an enclosing array.
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a Realm at the same file path is returned as it is; unmanaged
     * objects (null realm) and objects from another Realm file are copied as a new row.
     */
    public static BleActivityDetails copyOrUpdate(Realm realm, BleActivityDetails object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static BleActivityDetails copy(Realm realm, BleActivityDetails newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // A fresh row is created on every call; this method does not look for an existing row with
        // the same id.
        BleActivityDetails realmObject = realm.createObject(BleActivityDetails.class);
        // The source is registered in the cache before its fields are copied, so any lookup for
        // the same source during this copy finds the new proxy rather than making a second one.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // The getters on the source read plain fields if it is unmanaged, or its own row if it is
        // a proxy of another Realm; each setter then writes into the new row.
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
        realmObject.setSyncedWithServer(newObject.isSyncedWithServer());
        realmObject.setDataType(newObject.getDataType());
        return realmObject;
    }

    /**
     * Makes a plain BleActivityDetails holding the current field values, so it can be used after
     * the Realm is closed; changes to it do not reach the database.
     */
    public static BleActivityDetails createDetachedCopy(BleActivityDetails realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null both for a null input and once the depth limit is passed; depth 3 with a
        // maximum of 2 yields null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        BleActivityDetails unmanagedObject;
        // The cache keeps the shallowest depth at which each object was copied, so repeated
        // references reuse one detached instance.
        if (cachedObject != null) {
            // A copy made at depth 1 serves a later request at depth 2 as it is, since a shallower
            // copy is at least as complete.
            if (currentDepth >= cachedObject.minDepth) {
                return (BleActivityDetails) cachedObject.object;
            } else {
                // Requested shallower than before, for example depth 1 after a copy at depth 2:
                // the same instance is kept, its recorded depth lowered to 1, and its fields
                // filled again below.
                unmanagedObject = (BleActivityDetails) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // Cached before the fields are set so later references to the same managed object
            // resolve to this instance.
            unmanagedObject = new BleActivityDetails();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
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
        // isValid is checked first because the getters below would throw on a deleted row or
        // closed Realm; such objects print as "Invalid object".
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces text such as "BleActivityDetails = [{id:5},{addedDate:null},...,{dataType:2}]",
        // with each field in braces and commas between them.
        StringBuilder stringBuilder = new StringBuilder("BleActivityDetails = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addedDate:");
        // A null date is printed as the word null; a present one uses Date.toString.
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
        stringBuilder.append(isSyncedWithServer());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataType:");
        stringBuilder.append(getDataType());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built only from the file path, table name and row index, so it stays consistent with
        // equals, which compares exactly those three; field values play no part.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Combines the three parts with the usual 17 start and 31 multiplier; the row index is
        // folded from 64 to 32 bits, so index 3 contributes 3 and an index of 4294967296
        // contributes 1.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so a proxy never equals a plain unmanaged
        // BleActivityDetails, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        BleActivityDetailsRealmProxy aBleActivityDetails = (BleActivityDetailsRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aBleActivityDetails.realm.getPath();
        // Two proxies are equal only if they live in the same Realm file; the ternary also treats
        // two null paths as equal.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aBleActivityDetails.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table already equal, the same row index means both proxies point at the
        // same stored row, so any two proxies for one row compare equal.
        if (row.getIndex() != aBleActivityDetails.row.getIndex()) return false;

        return true;
    }

}
