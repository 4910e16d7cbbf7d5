/*
 * Creates and versions the local SQLite database file kfit.db, which has two tables: activity and
 * activity_details. SQLiteOpenHelper calls onCreate only when the file does not exist yet, and
 * that runs both CREATE TABLE strings. When DATABASE_VERSION is higher than the version stored in
 * the file, it calls onUpgrade, which drops both tables and rebuilds them, so every stored row is
 * lost. The public table and column constants let other code build queries with the same names the
 * schema strings use.
 */
package com.seltemex.android.kfit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_ACTIVITY = "activity";
    public static final String TABLE_ACTIVITY_DETAILS = "activity_details";
    /**
     * The id, steps, distance, calories, totalActivityTime, addedDate and syncedTime names are
     * shared by both tables. Renaming one of them changes both schemas.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_STEPS = "steps";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_CALORIES = "calories";
    public static final String COLUMN_NAME = "name";
    /**
     * The timeSlot, sleep-quality and syncedWithServer columns exist only in activity_details.
     */
    public static final String COLUMN_TIME_SLOT = "timeSlot";
    public static final String COLUMN_SLEEP_QUALITY_1 = "sleepQuality1";
    public static final String COLUMN_SLEEP_QUALITY_2 = "sleepQuality2";
    public static final String COLUMN_SLEEP_QUALITY_3 = "sleepQuality3";
    public static final String COLUMN_SLEEP_QUALITY_4 = "sleepQuality4";
    public static final String COLUMN_SLEEP_QUALITY_5 = "sleepQuality5";
    public static final String COLUMN_SLEEP_QUALITY_6 = "sleepQuality6";
    public static final String COLUMN_SLEEP_QUALITY_7 = "sleepQuality7";
    public static final String COLUMN_SYNCED_WITH_SERVER = "syncedWithServer";
    public static final String COLUMN_TOTAL_ACTIVITY_TIME = "totalActivityTime";
    public static final String COLUMN_ADDED_DATE = "addedDate";
    public static final String COLUMN_SYNCED_TIME = "syncedTime";
    private static final String DATABASE_NAME = "kfit.db";
    /**
     * Editing the CREATE strings reaches only fresh installs. Existing installs see a schema
     * change only when this number is raised, and raising it runs onUpgrade, which wipes both
     * tables.
     */
    private static final int DATABASE_VERSION = 1;

    // Activity table create
    private static final String ACTIVITY_TABLE_CREATE = "create table "
            + TABLE_ACTIVITY + "(" + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_STEPS + " integer, " +
            COLUMN_DISTANCE + " integer, " +
            COLUMN_CALORIES + " integer, " +
            COLUMN_TOTAL_ACTIVITY_TIME + " integer, " +
            COLUMN_ADDED_DATE + " DATE , " +
            COLUMN_SYNCED_TIME + " DATETIME  " +
            ");";
    // Activity details  table create
    private static final String ACTIVITY_DETAILS_TABLE_CREATE = "create table " + TABLE_ACTIVITY_DETAILS
            + "("
            + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_STEPS + " integer, " +
            COLUMN_DISTANCE + " integer, " +
            COLUMN_CALORIES + " integer, " +
            COLUMN_TOTAL_ACTIVITY_TIME + " integer, " +
            COLUMN_TIME_SLOT + " integer, " +
            COLUMN_SLEEP_QUALITY_1 + " integer, " +
            COLUMN_SLEEP_QUALITY_2 + " integer, " +
            COLUMN_SLEEP_QUALITY_3 + " integer, " +
            COLUMN_SLEEP_QUALITY_4 + " integer, " +
            COLUMN_SLEEP_QUALITY_5 + " integer, " +
            COLUMN_SLEEP_QUALITY_6 + " integer, " +
            COLUMN_SLEEP_QUALITY_7 + " integer, " +
            COLUMN_SYNCED_WITH_SERVER + " boolean, " +
            COLUMN_ADDED_DATE + " DATE , " +
            COLUMN_SYNCED_TIME + " DATETIME  " +
            ");";
    private static final String TAG = SQLiteHelper.class.getSimpleName();

    /**
     * The null CursorFactory means default cursors are used. SQLiteOpenHelper opens or creates the
     * file only on the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Neither table references the other, so the creation order has no effect. The declared
        // types boolean, DATE and DATETIME are not native SQLite types; SQLite gives them NUMERIC
        // affinity, so it is the inserting code that decides how dates and flags are actually
        // stored.
        database.execSQL(ACTIVITY_TABLE_CREATE);
        database.execSQL(ACTIVITY_DETAILS_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG,
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when a table is already absent. Both tables are
        // dropped before onCreate so that the CREATE statements do not hit existing tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY_DETAILS);
        // Rebuilding through onCreate gives upgraded installs exactly the same empty schema as new
        // ones.
        onCreate(db);
    }

}
