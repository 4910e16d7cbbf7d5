// Stand-in for Hawk 1.2x com.orhanobut.hawk.Hawk: a key-value store whose values are kept as JSON (Gson) next to their class name, unencrypted.
package com.orhanobut.hawk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

public final class Hawk {

    private static final String TAG = "Hawk";
    private static final char SEPARATOR = '@';
    private static final Gson gson = new Gson();

    private static Storage storage;
    private static LogLevel logLevel = LogLevel.NONE;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    static synchronized void build(Storage storage, LogLevel logLevel) {
        Hawk.storage = storage;
        Hawk.logLevel = logLevel;
    }

    public static <T> boolean put(String key, T value) {
        String stored = value.getClass().getName() + SEPARATOR + gson.toJson(value);
        log("put " + key + " -> " + stored);
        return storage().put(key, stored);
    }

    /**
     * Returns the stored value as the class it was put with, or defaultValue when the key is
     * not stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String stored = storage().get(key);
        log("get " + key + " -> " + stored);
        if (stored == null) {
            return defaultValue;
        }
        int separator = stored.indexOf(SEPARATOR);
        try {
            // Only the value's own class is recorded, so the items of a stored list or map come
            // back as Gson's default types, such as LinkedTreeMap for objects. Hawk also records
            // the classes of the items and restores them.
            Class<?> type = Class.forName(stored.substring(0, separator));
            return (T) gson.fromJson(stored.substring(separator + 1), type);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Unknown stored type for " + key, e);
            return defaultValue;
        }
    }

    public static boolean clear() {
        log("clear");
        return storage().clear();
    }

    private static synchronized Storage storage() {
        if (storage == null) {
            throw new IllegalStateException("Hawk is not built. Call Hawk.init(context)...build() first.");
        }
        return storage;
    }

    private static void log(String message) {
        if (logLevel == LogLevel.FULL) {
            Log.d(TAG, message);
        }
    }
}
