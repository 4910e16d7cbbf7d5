/*
 * Reads and writes app settings in one private SharedPreferences file, koaster.prefs, through
 * static store and get pairs keyed by the constants below. Every accessor goes through
 * getSharedPreferences, which opens the file once and reuses it, so callers only need to pass some
 * Context. Each getter supplies its own default for a missing key, and several callers treat that
 * default as "not set". Most writes use apply, which updates memory at once and writes to disk in
 * the background. The connection and buzzer flags use commit, which writes to disk before
 * returning.
 */
package com.seltemex.android.koasterlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.koasterlibrary.bean.KPeriod;

/**
 * Class to hold preferences
 */
public class PrefUtils {

    public static final String TIME_FORMAT = "TIME_FORMAT";
    public static final String DEVICE_NAME = "device_name";
    public static final String MAC_ADDRESS = "macaddress";
    public static final String FILE_NAME = "koaster.prefs";
    public static final String DEVICE_CONNECTION_STATUS = "deviceDisconnected";
    public static final String BUZZER_STATUS = "BUZZER_STATUS";
    public static final String USER_VISITED = "USER_VISITED";
    public static final String KOASTER_MONTHLY_GRAPH_DATA = "koaster_monthly_graph_data";
    public static final String KOASTER_WEEKLY_GRAPH_DATA = "koaster_weekly_graph_data";
    public static final String KOASTER_YEARLY_GRAPH_DATA = "koaster_yearly_graph_data";
    public static final String KEY_KOASTER_AUTO_CONNECT = "key_auto_connect";
    public static final String KEY_KOASTER_GOAL = "key_koaster_goal";
    public static final String KOASTER_REMINDER_POSITION = "position";
    public static final String KOASTER_REMINDER_STATUS = "reminder_status";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String USER_WEIGHT = "user_weight";
    public static final String USER_LIFE_STYLE = "user_life_style";
    public static final String REQ_PKG_NAME = "req_pkg_name";
    private static final String TAG = PrefUtils.class.getSimpleName();
    /**
     * Cached for the life of the process once first opened; it stays null until the first accessor
     * call.
     */
    private static SharedPreferences mSharedPreferences;

    private static SharedPreferences getSharedPreferences(Context context) {
        // Only the Context passed on the first call is used to open the file. Later contexts are
        // ignored because the cached instance is returned.
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(FILE_NAME, 0);
        }
        return mSharedPreferences;
    }

    public static void storeMacAddress(Context context, String macAddress) {
        Logger.d(TAG + " macAdderss", macAddress);
        getSharedPreferences(context).edit().putString(MAC_ADDRESS, macAddress).apply();
    }

    public static String getMacAddress(Context context) {
        // An empty string means no address is stored; checkAnyDeviceAvaliable relies on this.
        return getSharedPreferences(context).getString(MAC_ADDRESS, "");
    }

    public static void saveDeviceGoal(Context context, int goal) {
        getSharedPreferences(context).edit().putInt(KEY_KOASTER_GOAL, goal).apply();
    }

    public static int getDeviceGoal(Context context) {
        // Returns 0 when no goal is stored, which isGoalConfigured reads as not configured. A
        // stored goal of 0 therefore also counts as not configured.
        return getSharedPreferences(context).getInt(KEY_KOASTER_GOAL, 0);
    }

    public static void setKstepAutoConnectStatus(Context context, boolean isAutoConnect) {
        getSharedPreferences(context).edit().putBoolean(KEY_KOASTER_AUTO_CONNECT, isAutoConnect).apply();
    }

    public static boolean getKstepAutoConnectStatus(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_KOASTER_AUTO_CONNECT, false);
    }

    public static void setTimeFormat(Context context, boolean is24Hours) {
        getSharedPreferences(context).edit().putBoolean(TIME_FORMAT, is24Hours).apply();
    }

    public static boolean getTimeFormat(Context context) {
        // Returns the stored is24Hours flag, or false when it was never set.
        return getSharedPreferences(context).getBoolean(TIME_FORMAT, false);
    }

    public static void storeDeviceName(Context context, String deviceName) {
        Logger.d(TAG + " device name", deviceName);
        getSharedPreferences(context).edit().putString(DEVICE_NAME, deviceName).apply();
    }

    public static String getDeviceName(Context context) {
        // Falls back to the text "No Device" rather than an empty string, so callers cannot use
        // emptiness to detect a missing name.
        return getSharedPreferences(context).getString(DEVICE_NAME, "No Device");
    }

    public static void setUserVisited(Context context, boolean isUserVisited) {
        getSharedPreferences(context).edit().putBoolean(USER_VISITED, isUserVisited).apply();
    }

    public static boolean isUserVisited(Context context) {
        return getSharedPreferences(context).getBoolean(USER_VISITED, false);
    }

    public static boolean isGoalConfigured(Context context) {
        return getDeviceGoal(context) != 0;
    }

    /**
     * Reports a device as known when a non-empty MAC address is stored, and logs the address in
     * that case.
     */
    public static boolean checkAnyDeviceAvaliable(Context context) {
        boolean isDeviceTrue = false;
        if (!getMacAddress(context).equals("")) {
            isDeviceTrue = true;
            Logger.d("mac Address on " + TAG, "" + getMacAddress(context));
        }
        return isDeviceTrue;
    }

    public static void setDeviceDisconnected(Context context, boolean isDisconnected) {
        // commit writes synchronously, so the flag is on disk before this returns, at the cost of
        // blocking the calling thread.
        getSharedPreferences(context).edit().putBoolean(DEVICE_CONNECTION_STATUS, isDisconnected).commit();
    }

    public static boolean isDeviceDisconnected(Context context) {
        // Defaults to true, so with nothing stored the device is treated as disconnected.
        return getSharedPreferences(context).getBoolean(DEVICE_CONNECTION_STATUS, true);
    }

    public static void setBuzzerStatus(Context context, boolean isBuzzerOn) {
        getSharedPreferences(context).edit().putBoolean(BUZZER_STATUS, isBuzzerOn).commit();
    }

    public static boolean isBuzzerOn(Context context) {
        // Defaults to true, so the buzzer counts as on until it is turned off.
        return getSharedPreferences(context).getBoolean(BUZZER_STATUS, true);
    }

    public static String getKoasterGraphData(Context context, KPeriod period) {
        String data = "";
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A null period makes the switch throw NullPointerException. Any period other than the
        // three listed returns the empty string.
        switch (period) {
            case WEEKLY:
                data = sharedPreferences.getString(KOASTER_WEEKLY_GRAPH_DATA, "");
                break;

            case MONTHLY:
                data = sharedPreferences.getString(KOASTER_MONTHLY_GRAPH_DATA, "");
                break;

            case YEARLY:
                data = sharedPreferences.getString(KOASTER_YEARLY_GRAPH_DATA, "");
                break;
        }
        return data;
    }

    public static void storeKoasterGraphData(Context context, String graphData, KPeriod period) {
        Logger.d(TAG + " Koaster", graphData);
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Periods other than the three listed store nothing. Each case writes its own key, so
        // weekly, monthly and yearly data never overwrite each other.
        switch (period) {
            case WEEKLY:
                sharedPreferences.edit().putString(KOASTER_WEEKLY_GRAPH_DATA, graphData).apply();
                break;

            case MONTHLY:
                sharedPreferences.edit().putString(KOASTER_MONTHLY_GRAPH_DATA, graphData).apply();
                break;

            case YEARLY:
                sharedPreferences.edit().putString(KOASTER_YEARLY_GRAPH_DATA, graphData).apply();
                break;
        }
    }

    public static void storeReminder(Context context , int position) {
        getSharedPreferences(context).edit().putInt(KOASTER_REMINDER_POSITION, position).apply();
    }

    public static int getReminder(Context context) {
        // Returns -1 when no reminder position is stored.
        return getSharedPreferences(context).getInt(KOASTER_REMINDER_POSITION, -1);
    }


    public static void storeReminderStatus(Context context , boolean isNotify) {
        getSharedPreferences(context).edit().putBoolean(KOASTER_REMINDER_STATUS, isNotify).apply();
    }

    public static boolean getReminderStatus(Context context) {
        return getSharedPreferences(context).getBoolean(KOASTER_REMINDER_STATUS, false);
    }

    public static void storeStartTime(Context context , String startTime) {
        getSharedPreferences(context).edit().putString(START_TIME, startTime).apply();
    }

    public static String getStartTime(Context context) {
        // Start and end times are kept as strings in whatever format the caller passes; an empty
        // string means unset.
        return getSharedPreferences(context).getString(START_TIME, "");
    }

    public static void storeEndTime(Context context , String endTime) {
        getSharedPreferences(context).edit().putString(END_TIME, endTime).apply();
    }

    public static String getEndTime(Context context) {
        return getSharedPreferences(context).getString(END_TIME, "");
    }

    public static void storeUserWeight(Context context , String weight) {
        getSharedPreferences(context).edit().putString(USER_WEIGHT, weight).apply();
    }

    public static String getUserWeight(Context context) {
        // Weight is stored as a string, not a number, and is empty when unset.
        return getSharedPreferences(context).getString(USER_WEIGHT, "");
    }

    public static void storeUserLifeStyle(Context context , int lifeStyle) {
        getSharedPreferences(context).edit().putInt(USER_LIFE_STYLE, lifeStyle).apply();
    }

    public static int getUserLifeStyle(Context context) {
        // Returns -1 when no life style has been stored.
        return getSharedPreferences(context).getInt(USER_LIFE_STYLE, -1);
    }

    public static void setReqPkgName(Context context , String pkgName) {
        getSharedPreferences(context).edit().putString(REQ_PKG_NAME, pkgName).apply();
    }

    public static String getReqPkgName(Context context) {
        // Unlike the other string getters, this returns null rather than an empty string when
        // nothing is stored, so callers must check for null.
        return getSharedPreferences(context).getString(REQ_PKG_NAME, null);
    }
}
