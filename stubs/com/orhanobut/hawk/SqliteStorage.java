// Stand-in for Hawk 1.2x com.orhanobut.hawk.SqliteStorage: Hawk's values in a key-value table of an SQLite database.
package com.orhanobut.hawk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SqliteStorage implements Storage {

    private static final String TABLE = "hawk";
    private static final String COLUMN_KEY = "hawk_key";
    private static final String COLUMN_VALUE = "hawk_value";

    private final SQLiteOpenHelper helper;

    SqliteStorage(Context context, String name) {
        this.helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_VALUE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public <T> boolean put(String key, T value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, String.valueOf(value));
        return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_VALUE}, COLUMN_KEY + " = ?",
                new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? (T) cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean clear() {
        helper.getWritableDatabase().delete(TABLE, null, null);
        return true;
    }
}
