/*
 * Persists the app's cached state in one private SharedPreferences file, mostly as JSON strings
 * that Gson or org.json turn back into beans. Every method goes through getSharedPreferences,
 * which opens the file once and keeps the handle in a static field for all later calls. The
 * user-details JSON written by storeUser is the shared source for getUser and for the helpers that
 * read single fields from its "kstep" object or its id. Most readers return null, an empty list,
 * "" or a sentinel such as -1 when nothing has been stored yet, so callers must check before use.
 */
package com.seltemex.android.kfit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.seltemex.android.kfit.bean.ActivityAlarm;
import com.seltemex.android.kfit.bean.ActivityChart;
import com.seltemex.android.kfit.bean.ActivityItem;
import com.seltemex.android.kfit.bean.ActivityOption;
import com.seltemex.android.kfit.bean.ActivityOptionData;
import com.seltemex.android.kfit.bean.Challenge;
import com.seltemex.android.kfit.bean.Day;
import com.seltemex.android.kfit.bean.Feed;
import com.seltemex.android.kfit.bean.Filter;
import com.seltemex.android.kfit.bean.IntensityScales;
import com.seltemex.android.kfit.bean.KfitBleDevice;
import com.seltemex.android.kfit.bean.KstepInstantActivity;
import com.seltemex.android.kfit.bean.Notification;
import com.seltemex.android.kfit.bean.Period;
import com.seltemex.android.kfit.bean.SelectedDays;
import com.seltemex.android.kfit.bean.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible class for shared preference managements
 */

public class PrefUtils {
    private static final String TAG = PrefUtils.class.getSimpleName();

    public static final String USER_VISITED = "USER_VISITED";

    public static final String KSTEP_USER_VISITED = "KSTEP_USER_VISITED";

    public static final String IS_ANY_DEVICE_AVALIABLE = "IS_ANY_DEVICE_AVALIABLE";

    public static final String DEVICE_MAC_ADDRESS_AFTER_SCAN = "DEVICE_MAC_ADDRESS_AFTER_SCAN";

    /**
     * Lazily opens the preferences file and caches it in a static field, so only the first
     * caller's Context is used to open it; later contexts are ignored. Every other method reaches
     * storage through here, and all of them share this one handle.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences;
    }

    /**
     * Static cache filled on the first call to getSharedPreferences; it stays null until then.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Name of the single preferences file that holds every key below.
     */
    public static final String FILE_NAME = "default.prefs";
    /**
     * Holds the raw user JSON from storeUser; getUser, getUserId, getUserDevice,
     * getUserKstepDeviceName and isManualEntryEnabled all parse this same string.
     */
    public static final String KEY_USER_DETAILS = "user_details";
    private static final String KEY_FEED_JSON = "feed_json_array";
    private static final String KEY_CHALLENGE_JSON = "challenge_json_array";
    public static final String KSTEP_WEEKLY_GRAPH_DATA = "kstep_weekly_graph_data";
    public static final String KSTEP_MONTHLY_GRAPH_DATA = "kstep_monthly_graph_data";
    public static final String KSTEP_YEARLY_GRAPH_DATA = "kstep_yearly_graph_data";
    private static final String KEY_BLE_DEVICE = "ble_device";
    public static final String KEY_KSTEP_GOAL = "key_kstep_goal";
    private static final String KEY_AUTOSYNC_INTERVAL = "autosync_interval";
    public static final String KEY_INSTANT_ACTIVITY = "instant_activity";

    /**
     * Base key for activity charts; storeActivityGraphData and getActivityChart append the
     * activity type's value, so each activity type gets its own weekly, monthly and yearly entry.
     */
    public static final String ACTIVITY_WEEKLY_GRAPH_DATA = "activity_weekly_graph_data";
    public static final String ACTIVITY_MONTHLY_GRAPH_DATA = "activity_monthly_graph_data";
    public static final String ACTIVITY_YEARLY_GRAPH_DATA = "activity_yearly_graph_data";

    private static final String KEY_ACTIVITY_SLEEPING = "activity_sleeping";
    private static final String KEY_ACTIVITY_SLEEPING_OPTIONS = "activity_sleeping_options";
    private static final String KEY_ACTIVITY_ADDICTION = "activity_addiction";
    /**
     * For the addiction group, storeActivitiesConfigOptions and fetchActivitiesConfigOptions
     * append the activity id, so options are kept per activity, e.g. id 7 uses
     * "activity_addiction_options7".
     */
    private static final String KEY_ACTIVITY_ADDICTION_OPTIONS = "activity_addiction_options";
    private static final String KEY_ACTIVITY_WATER = "activity_water";
    private static final String KEY_ACTIVITY_WATER_OPTIONS = "activity_water_options";
    private static final String KEY_ACTIVITY = "key_activity";
    private static final String KEY_ACTIVITY_BOOLEAN = "activity_boolean";

    public static final String KEY_ALL_NOTIFICATION = "key_notification_all";

    public static final String KEY_NOTIFICATION_COUNT = "key_notification_count";

    public static final String KSTEP_AVALIABLE = "KSTEP_AVALIABLE";

    private static final String PULSE_KEY_FEED_JSON = "pulse_feed_json_array";

    public static final String GAME_FILTER = "game_filter";

    /**
     * Parses the stored user JSON with org.json and reads "address" from its "kstep" object. If
     * nothing is stored, the empty default makes the JSONObject constructor throw; that case, and
     * a missing "kstep" or "address", all end in the catch and return "".
     */
    public static String getUserDevice(Context context) {
        String userDeviceName = "";
        try {
            JSONObject userJsonObject = new JSONObject(PrefUtils.getSharedPreferences(context).getString(KEY_USER_DETAILS, ""));
            userDeviceName = userJsonObject.getJSONObject("kstep").getString("address");
            Log.d("getUserDevice", userDeviceName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userDeviceName;
    }

    /**
     * Serialises the whole bean to JSON with Gson under one key, replacing any earlier value;
     * apply() writes to disk in the background.
     */
    public static void saveInstantActivity(Context context, KstepInstantActivity activity) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor e = pref.edit();
        e.putString(KEY_INSTANT_ACTIVITY, new Gson().toJson(activity));
        e.apply();
    }

    /**
     * Returns null when nothing has been saved, because the missing key yields the empty default
     * and Gson gives null for empty input.
     */
    public static KstepInstantActivity fetchInstantActivityFromPref(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return new Gson().fromJson(pref.getString(KEY_INSTANT_ACTIVITY, ""), KstepInstantActivity.class);
    }

    /**
     * Stores the string as given without validating it; malformed JSON only shows up later, when
     * the readers that parse this key fail.
     */
    public static void storeUser(Context context, String userJson) {
        Log.d(TAG + " User", userJson);
        getSharedPreferences(context).edit().putString(KEY_USER_DETAILS, userJson).apply();
    }

    /**
     * Picks one of three keys by period and stores the raw JSON string unchanged; a period outside
     * the three cases writes nothing.
     */
    public static void storeKstepGraphData(Context context, String json, Period period) {
        Log.d(TAG, json);
        SharedPreferences pref = getSharedPreferences(context);

        switch (period) {
            case WEEKLY:
                pref.edit().putString(KSTEP_WEEKLY_GRAPH_DATA, json).apply();
                break;
            case MONTHLY:
                pref.edit().putString(KSTEP_MONTHLY_GRAPH_DATA, json).apply();
                break;
            case YEARLY:
                pref.edit().putString(KSTEP_YEARLY_GRAPH_DATA, json).apply();
                break;
            default:
                break;
        }
    }

    /**
     * Same as storeKstepGraphData, except the key also carries type.getValue(), so charts for
     * different activity types never overwrite each other.
     */
    public static void storeActivityGraphData(Context context, String json, Period period, Constants.ActivityType type) {
        Log.d(TAG, json);
        SharedPreferences pref = getSharedPreferences(context);
        switch (period) {
            case WEEKLY:
                pref.edit().putString(ACTIVITY_WEEKLY_GRAPH_DATA + type.getValue(), json).apply();
                break;
            case MONTHLY:
                pref.edit().putString(ACTIVITY_MONTHLY_GRAPH_DATA + type.getValue(), json).apply();
                break;
            case YEARLY:
                pref.edit().putString(ACTIVITY_YEARLY_GRAPH_DATA + type.getValue(), json).apply();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the key that storeActivityGraphData wrote for the same period and type and
     * deserialises it. Returns null when that entry was never stored or when the period matches
     * none of the cases.
     */
    public static ActivityChart getActivityChart(Context context, Period period,
                                                 Constants.ActivityType type) {
        SharedPreferences preferences = getSharedPreferences(context);
        ActivityChart activityChart = null;
        Gson gSon = new Gson();
        switch (period) {

            case WEEKLY:
                activityChart = gSon.fromJson(preferences.getString(ACTIVITY_WEEKLY_GRAPH_DATA + type.getValue(), ""), ActivityChart.class);
                break;
            case MONTHLY:
                activityChart = gSon.fromJson(preferences.getString(ACTIVITY_MONTHLY_GRAPH_DATA + type.getValue(), ""), ActivityChart.class);
                break;

            case YEARLY:
                activityChart = gSon.fromJson(preferences.getString(ACTIVITY_YEARLY_GRAPH_DATA + type.getValue(), ""), ActivityChart.class);

                break;
            default:
                break;
        }
        return activityChart;
    }

    /**
     * Stores the notification list as a raw JSON string; fetchNotification later parses it as a
     * list of Notification.
     */
    public static void storeNotification(Context mContext, String notification) {
        Log.d(TAG, notification);
        getSharedPreferences(mContext).edit().putString(KEY_ALL_NOTIFICATION, notification).apply();
    }

    /**
     * Maps each activity group to its own key; the order of writes between groups does not matter
     * because each key is independent.
     */
    public static void storeActivitiesConfig(Context context, String json, Constants.ActivityGroupType type) {
        Log.d(TAG, json);
        SharedPreferences pref = getSharedPreferences(context);
        switch (type) {
            case ACTIVITY_SLEEPING:
                pref.edit().putString(KEY_ACTIVITY_SLEEPING, json).apply();
                break;
            case ACTIVITY_ADDICTION:
                pref.edit().putString(KEY_ACTIVITY_ADDICTION, json).apply();
                break;
            case ACTIVITY_WATER:
                pref.edit().putString(KEY_ACTIVITY_WATER, json).apply();
                break;
            case ACTIVITY:
                pref.edit().putString(KEY_ACTIVITY, json).apply();
                break;
            // This group is written under a separate key; storeActivitiesConfigOptions has no case
            // for it.
            case BOOLEAN_ACTIVITY:
                pref.edit().putString(KEY_ACTIVITY_BOOLEAN, json).apply();
                break;
            default:
                break;
        }

    }

    /**
     * Only the sleeping, addiction and water groups store options. Any other group, including
     * ACTIVITY and BOOLEAN_ACTIVITY, falls to default and nothing is written. Only the addiction
     * group uses activityId in its key.
     */
    public static void storeActivitiesConfigOptions(Context context, String json, Constants.ActivityGroupType type, int activityId) {
        Log.d(TAG, json);
        SharedPreferences pref = getSharedPreferences(context);
        switch (type) {
            case ACTIVITY_SLEEPING:
                pref.edit().putString(KEY_ACTIVITY_SLEEPING_OPTIONS, json).apply();
                break;
            case ACTIVITY_ADDICTION:
                pref.edit().putString(KEY_ACTIVITY_ADDICTION_OPTIONS + activityId, json).apply();
                break;
            case ACTIVITY_WATER:
                pref.edit().putString(KEY_ACTIVITY_WATER_OPTIONS, json).apply();
                break;

            default:
                break;
        }

    }

    /**
     * The count is kept as a String, not an int, and fetchNotificationCount returns it in the same
     * form.
     */
    public static void storeNotificationCount(Context mContext, String notificationCount) {
        Log.d(TAG, notificationCount);
        getSharedPreferences(mContext).edit().putString(KEY_NOTIFICATION_COUNT, notificationCount).apply();

    }

    /**
     * Deserialises the stored object for the group and copies its option list into a new list, so
     * the caller always gets a non-null list. An absent key, a null option list or a group without
     * a case gives an empty list. The ACTIVITY case reads KEY_ACTIVITY, the key that
     * storeActivitiesConfig writes for that group.
     */
    public static List<ActivityOption> fetchActivitiesConfigOptions(Context context, Constants.ActivityGroupType type, int activityId) {
        SharedPreferences pref = getSharedPreferences(context);
        // The TypeToken names the wrapper object ActivityOptionData, not a list; the options are
        // pulled out of it below.
        Type listType = new TypeToken<ActivityOptionData>() {
        }.getType();
        ArrayList<ActivityOption> activityOptions = null;
        List<ActivityOption> all = new ArrayList<>();
        switch (type) {
            case ACTIVITY_SLEEPING:
                ActivityOptionData data = new Gson().fromJson(pref.getString(KEY_ACTIVITY_SLEEPING_OPTIONS, ""), listType);
                if (data != null) {
                    activityOptions = data.getActivityOptions();
                    if (activityOptions != null) {
                        all.addAll(activityOptions);
                    }
                }
                break;
            case ACTIVITY_ADDICTION:
                data = new Gson().fromJson(pref.getString(KEY_ACTIVITY_ADDICTION_OPTIONS + activityId, ""), listType);
                if (data != null) {
                    activityOptions = data.getActivityOptions();
                    if (activityOptions != null) {
                        all.addAll(activityOptions);
                    }
                }
                break;
            case ACTIVITY_WATER:
                data = new Gson().fromJson(pref.getString(KEY_ACTIVITY_WATER_OPTIONS, ""), listType);
                if (data != null) {
                    activityOptions = data.getActivityOptions();
                    if (activityOptions != null) {
                        all.addAll(activityOptions);
                    }
                }
                break;
            case ACTIVITY:
                data = new Gson().fromJson(pref.getString(KEY_ACTIVITY, ""), listType);
                if (data != null) {
                    activityOptions = data.getActivityOptions();
                    if (activityOptions != null) {
                        all.addAll(activityOptions);
                    }
                }
                break;
        }

        return all;
    }

    /**
     * Only the sleeping group is handled: the intensity scales are read from the same stored
     * options object that fetchActivitiesConfigOptions uses. Every other group returns an empty
     * list.
     */
    public static List<IntensityScales> fetchIntensityScales(Context context, Constants.ActivityGroupType type) {
        SharedPreferences pref = getSharedPreferences(context);
        Type listType = new TypeToken<ActivityOptionData>() {
        }.getType();
        ArrayList<IntensityScales> intensityScales = null;
        List<IntensityScales> all = new ArrayList<>();
        switch (type) {
            case ACTIVITY_SLEEPING:
                ActivityOptionData data = new Gson().fromJson(pref.getString(KEY_ACTIVITY_SLEEPING_OPTIONS, ""), listType);
                if (data != null) {
                    intensityScales = data.getIntensityScales();
                    if (intensityScales != null) {
                        all.addAll(intensityScales);
                    }
                }
                break;
        }

        return all;
    }

    /**
     * Always returns a new modifiable list: empty when no notifications have been stored,
     * otherwise a copy of the parsed list.
     */
    public static List<Notification> fetchNotification(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        Type listType = new TypeToken<List<Notification>>() {
        }.getType();
        List<Notification> all = new ArrayList<>();
        ArrayList<Notification> stored = new Gson().fromJson(pref.getString(KEY_ALL_NOTIFICATION, ""), listType);
        if (stored != null) {
            all.addAll(stored);
        }
        return all;
    }

    /**
     * Defaults to the string "0" rather than null, so callers can display or parse it before any
     * count has been stored.
     */
    public static String fetchNotificationCount(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return pref.getString(KEY_NOTIFICATION_COUNT, "0");
    }

    /**
     * Parses the list that storeActivitiesConfig wrote for the group and copies it into a fresh
     * list. An unset key gives an empty list, and checkIfActivitiesConfigInCache relies on that to
     * spot groups that are not cached.
     */
    public static List<ActivityItem> fetchActivitiesConfig(Context context, Constants.ActivityGroupType type) {
        SharedPreferences pref = getSharedPreferences(context);
        Type listType = new TypeToken<List<ActivityItem>>() {
        }.getType();
        List<ActivityItem> all = new ArrayList<>();
        switch (type) {
            case ACTIVITY_SLEEPING:
                ArrayList<ActivityItem> activityItem = new Gson().fromJson(pref.getString(KEY_ACTIVITY_SLEEPING, ""), listType);
                if (activityItem != null) {
                    all.addAll(activityItem);
                }
                break;
            case ACTIVITY_ADDICTION:
                activityItem = new Gson().fromJson(pref.getString(KEY_ACTIVITY_ADDICTION, ""), listType);
                if (activityItem != null) {
                    all.addAll(activityItem);
                }
                break;
            case ACTIVITY_WATER:
                activityItem = new Gson().fromJson(pref.getString(KEY_ACTIVITY_WATER, ""), listType);
                if (activityItem != null) {
                    all.addAll(activityItem);
                }
                break;
            case ACTIVITY:
                activityItem = new Gson().fromJson(pref.getString(KEY_ACTIVITY, ""), listType);
                if (activityItem != null) {
                    all.addAll(activityItem);
                }
                break;
            case BOOLEAN_ACTIVITY:
                activityItem = new Gson().fromJson(pref.getString(KEY_ACTIVITY_BOOLEAN, ""), listType);
                if (activityItem != null) {
                    all.addAll(activityItem);
                }
                break;
        }

        return all;
    }

    /**
     * Returns the raw JSON string as stored, or "" when the period has no entry or matches none of
     * the cases; the caller does the parsing.
     */
    public static String getKstepGraphData(Context context, Period period) {
        SharedPreferences pref = getSharedPreferences(context);
        String jsonString = "";
        switch (period) {

            case WEEKLY:
                jsonString = pref.getString(KSTEP_WEEKLY_GRAPH_DATA, "");
                break;
            case MONTHLY:
                jsonString = pref.getString(KSTEP_MONTHLY_GRAPH_DATA, "");
                break;
            case YEARLY:
                jsonString = pref.getString(KSTEP_YEARLY_GRAPH_DATA, "");
                break;
            default:
                break;
        }
        return jsonString;
    }

    /**
     * Uses Gson on the same string that the org.json-based helpers read; returns null before
     * storeUser has been called.
     */
    public static User getUser(Context context) {
        String jsonStr = "";
        User mUser = null;
        SharedPreferences pref = getSharedPreferences(context);
        jsonStr = pref.getString(KEY_USER_DETAILS, "");
        Gson gSon = new Gson();
        mUser = gSon.fromJson(jsonStr, User.class);
        return mUser;

    }

    /**
     * Stores the goal only when it is below 65534 and reports whether it did. For example, 10000
     * is saved and returns true, while 70000 writes nothing and returns false, leaving the
     * previous goal in place. Negative values pass the check.
     */
    public static boolean saveKstepGoal(Context context, int goal) {
        SharedPreferences pref = getSharedPreferences(context);
        boolean isSuccess;
        if (goal < 65534) {
            pref.edit().putInt(KEY_KSTEP_GOAL, goal).apply();
            isSuccess = true;
        } else
            isSuccess = false;
        return isSuccess;
    }

    /**
     * A return of 0 means no goal has been saved; isKstepGoalConfigured depends on this default.
     */
    public static int getKstepGoalFromPref(Context context) {
        int goal = 0;
        SharedPreferences pref = getSharedPreferences(context);
        goal = pref.getInt(KEY_KSTEP_GOAL, 0);
        return goal;
    }

    /**
     * Turns each feed into a JSON tree with Gson and gathers the trees into one JsonArray, so the
     * stored value is always an array; an empty list stores "[]". A null list throws a
     * NullPointerException at feeds.size().
     */
    public static void storeFeeds(List<Feed> feeds, Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        JsonArray jsonArray = new JsonArray();
        JsonParser jsonParser = new JsonParser();
        Gson gSon = new Gson();
        for (int i = 0; i < feeds.size(); i++) {
            jsonArray.add(jsonParser.parse(gSon.toJson(feeds.get(i))));
        }
        pref.edit().putString(KEY_FEED_JSON, jsonArray.toString()).apply();
        Log.d(TAG, "Feeds array stored to shared preferences");
    }

    /**
     * Same steps as storeFeeds, but under the pulse key, so the two feed caches are kept apart.
     */
    public static void storePulseFeeds(List<Feed> feeds, Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        JsonArray jsonArray = new JsonArray();
        JsonParser jsonParser = new JsonParser();
        Gson gSon = new Gson();
        for (int i = 0; i < feeds.size(); i++) {
            jsonArray.add(jsonParser.parse(gSon.toJson(feeds.get(i))));
        }
        pref.edit().putString(PULSE_KEY_FEED_JSON, jsonArray.toString()).apply();
        Log.d(TAG, "Pulse Feeds array stored to shared preferences");
    }

    /**
     * Same array-building steps as storeFeeds, used for challenges and stored under the challenge
     * key.
     */
    public static void storeChallenge(List<Challenge> challenges, Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        JsonArray jsonArray = new JsonArray();
        JsonParser jsonParser = new JsonParser();
        Gson gSon = new Gson();
        for (int i = 0; i < challenges.size(); i++) {
            jsonArray.add(jsonParser.parse(gSon.toJson(challenges.get(i))));
        }
        pref.edit().putString(KEY_CHALLENGE_JSON, jsonArray.toString()).apply();
        Log.d(TAG, "Feeds array stored to shared preferences");
    }

    /**
     * Parses the stored array, defaulting to "[]" when nothing is cached. An empty array returns
     * null, not an empty list, so callers must check for null. The cast assumes the value is a
     * JSON array, which storeFeeds guarantees.
     */
    public static List<Feed> getCachedFeeds(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        JsonParser jsonParser = new JsonParser();


        JsonArray cachedArray = (JsonArray) jsonParser.parse(pref.getString(KEY_FEED_JSON, "[]"));
        List<Feed> mFeeds = null;
        if (cachedArray.size() == 0) {
            return mFeeds;
        }
        Type type = new TypeToken<ArrayList<Feed>>() {
        }.getType();
        Gson gSon = new Gson();
        mFeeds = gSon.fromJson(cachedArray, type);

        return mFeeds;
    }

    /**
     * Mirrors getCachedFeeds for the pulse key; an empty or missing cache also returns null.
     */
    public static List<Feed> getCachedPulseFeeds(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        JsonParser jsonParser = new JsonParser();
        JsonArray cachedArray = (JsonArray) jsonParser.parse(pref.getString(PULSE_KEY_FEED_JSON, "[]"));
        List<Feed> mFeeds = null;
        if (cachedArray.size() == 0) {
            return mFeeds;
        }
        Type type = new TypeToken<ArrayList<Feed>>() {
        }.getType();
        Gson gSon = new Gson();
        mFeeds = gSon.fromJson(cachedArray, type);

        return mFeeds;
    }


    /**
     * Mirrors getCachedFeeds for challenges; returns null when the stored array is empty or was
     * never written.
     */
    public static List<Challenge> getCachedChallenge(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        JsonParser jsonParser = new JsonParser();
        JsonArray cachedArray = (JsonArray) jsonParser.parse(pref.getString(KEY_CHALLENGE_JSON, "[]"));
        List<Challenge> challenges = null;

        if (cachedArray.size() == 0) {
            return challenges;
        }
        Type type = new TypeToken<ArrayList<Challenge>>() {
        }.getType();
        Gson gSon = new Gson();
        challenges = gSon.fromJson(cachedArray, type);

        return challenges;
    }

    /**
     * The device JSON is stored raw; getKstepDetails turns it back into a KfitBleDevice.
     */
    public static void storeKstepDetails(Context context, String json) {
        Log.d(TAG, json);
        getSharedPreferences(context).edit().putString(KEY_BLE_DEVICE, json).apply();
    }

    public static void storeAutoSyncPreference(Context context, long autoSync) {
        Log.d(TAG, "AutoSync:" + autoSync);
        getSharedPreferences(context).edit().putLong(KEY_AUTOSYNC_INTERVAL, autoSync).apply();
    }

    /**
     * Falls back to 300 when no interval has been stored yet.
     */
    public static long getAutoSyncPreference(Context context) {
        return getSharedPreferences(context).getLong(KEY_AUTOSYNC_INTERVAL, 300l);
    }

    /**
     * Returns null until storeKstepDetails has been called, because the empty default makes Gson
     * return null.
     */
    public static KfitBleDevice getKstepDetails(Context context) {
        String json = "";
        KfitBleDevice kstep = null;
        SharedPreferences pref = getSharedPreferences(context);
        json = pref.getString(KEY_BLE_DEVICE, "");
        Gson gSon = new Gson();
        kstep = gSon.fromJson(json, KfitBleDevice.class);
        return kstep;
    }

    /**
     * Reads "syncOverride" from the "kstep" object of the stored user JSON. Returns false when no
     * user is stored, "kstep" is missing, or the field is missing or not a boolean, since every
     * one of those throws JSONException, which is caught here.
     */
    public static boolean isManualEntryEnabled(Context context) {
        boolean b = false;
        try {
            SharedPreferences pref = getSharedPreferences(context);
            JSONObject userJsonObject = new JSONObject(pref.getString(KEY_USER_DETAILS, ""));
            b = userJsonObject.getJSONObject("kstep").getBoolean("syncOverride");
            Log.d("isManualEntryEnabled", "" + b);
        } catch (JSONException e) {
            Log.e(TAG, "" + e.toString());
        }
        return b;
    }

    /**
     * Returns an array the same length as the input, where each slot holds the type if its cached
     * config list is empty, and null otherwise. For example, with input [SLEEPING, WATER,
     * ACTIVITY] and only WATER cached, the result is [SLEEPING, null, ACTIVITY]. Callers must skip
     * null entries.
     */
    public static Constants.ActivityGroupType[] checkIfActivitiesConfigInCache(Constants.ActivityGroupType[] types, Context mContext) {
        Constants.ActivityGroupType[] activityGroupTypes = new Constants.ActivityGroupType[types.length];
        int index = 0;
        for (Constants.ActivityGroupType type : types) {
            if (fetchActivitiesConfig(mContext, type).isEmpty()) {
                activityGroupTypes[index] = type;
            }
            // The index advances on every pass, including cached ones, so each result slot stays
            // aligned with its input slot.
            index++;
        }
        return activityGroupTypes;
    }

    /**
     * Returns -1 when the user JSON is absent, has no "id", or its "id" is not an int.
     */
    public static int getUserId(Context context) {
        int id = -1;
        try {
            SharedPreferences pref = getSharedPreferences(context);
            JSONObject userJsonObject = new JSONObject(pref.getString(KEY_USER_DETAILS, ""));
            id = userJsonObject.getInt("id");
            Log.d("userId", "" + id);
        } catch (JSONException e) {
            Log.e(TAG, "" + e.toString());
        }
        return id;

    }

    /**
     * Replaces the stored filter with its Gson form; removeFilterFromLocal deletes the key, and
     * after that getFilterFromLocal returns null again.
     */
    public static void storeFilterInLocal(Filter filter, Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor e = pref.edit();
        e.putString(GAME_FILTER, new Gson().toJson(filter));
        e.apply();
    }

    public static Filter getFilterFromLocal(Context contex) {
        SharedPreferences pref = getSharedPreferences(contex);
        return new Gson().fromJson(pref.getString(GAME_FILTER, ""), Filter.class);
    }

    public static void removeFilterFromLocal(Context contex) {
        getSharedPreferences(contex).edit().remove(GAME_FILTER).apply();
    }

    public static void setUserVisited(Context context, boolean visited) {
        getSharedPreferences(context).edit().putBoolean(USER_VISITED, visited).apply();
    }


    public static boolean isUserVisited(Context context) {
        return getSharedPreferences(context).getBoolean(USER_VISITED, false);
    }

    public static void setKstepUserVisited(Context context, boolean visited) {
        getSharedPreferences(context).edit().putBoolean(KSTEP_USER_VISITED, visited).apply();
    }


    public static boolean isKstepUserVisited(Context context) {
        return getSharedPreferences(context).getBoolean(KSTEP_USER_VISITED, false);
    }


    /**
     * The flag is stored as an int, and getAvaliableDevice returns -1 until it has been set.
     */
    public static void setAvaliableDevice(Context context, int isAnyDeviceAvailable) {
        getSharedPreferences(context).edit().putInt(IS_ANY_DEVICE_AVALIABLE, isAnyDeviceAvailable).apply();
    }

    public static int getAvaliableDevice(Context context) {
        return getSharedPreferences(context).getInt(IS_ANY_DEVICE_AVALIABLE, -1);
    }

    public static void storeDeviceMacAddressAfterScan(Context context, String s) {
        getSharedPreferences(context).edit().putString(DEVICE_MAC_ADDRESS_AFTER_SCAN, s).apply();
    }

    public static String getDeviceMacAddressAfterScan(Context context) {
        return getSharedPreferences(context).getString(DEVICE_MAC_ADDRESS_AFTER_SCAN, "");
    }

    /**
     * Same lookup as getUserDevice but reads "name" from the "kstep" object; returns "" on any
     * parse failure.
     */
    public static String getUserKstepDeviceName(Context context) {
        String userDeviceName = "";
        try {
            JSONObject userJsonObject = new JSONObject(PrefUtils.getSharedPreferences(context).getString(KEY_USER_DETAILS, ""));
            userDeviceName = userJsonObject.getJSONObject("kstep").getString("name");
            Log.d("get User Device Name", userDeviceName);

        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
        }
        return userDeviceName;
    }

    /**
     * Keys for the alarm settings; the hour and minute readers return -1 until they are set, and
     * the list and alarm readers return null.
     */
    public static final String SELECTED_DAYS = "SELECTED_DAYS";
    public static final String HOURS = "HOURS";
    public static final String MINUTES = "MINUTES";
    public static final String ALARM_STATUS = "ALARM_STATUS";
    public static final String ALARM_SELECTED_DAYS = "ALARM_SELECTED_DAYS";
    public static final String ACTIVITY_ALARM_SELECTED_DAYS = "ACTIVITY_ALARM_SELECTED_DAYS";


    /**
     * Writes only a non-null, non-empty list; an empty list leaves the previous selection in place
     * rather than clearing it. commit() writes synchronously, unlike the apply() calls used
     * elsewhere.
     */
    public static void storeSelectedDays(List<Day> day, Context mContext) {
        SharedPreferences preferences = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        if (day != null && day.size() > 0) {
            String json = gson.toJson(day);

            editor.putString(SELECTED_DAYS, json);

            editor.commit();
        }
    }

    /**
     * Uses null as the default so Gson returns null when no days are stored; a stored empty list
     * cannot occur because storeSelectedDays skips empty input.
     */
    public static List<Day> getSelectedDays(Context mContext) {
        SharedPreferences preference = getSharedPreferences(mContext);
        String selectedDayString = preference.getString(SELECTED_DAYS, null);
        Type type = new TypeToken<List<Day>>() {
        }.getType();
        Gson gson = new Gson();
        List<Day> selectedDayList = gson.fromJson(selectedDayString, type);
        return selectedDayList;
    }

    public static void storeAlarmHours(Context mContext, int hour) {
        getSharedPreferences(mContext).edit().putInt(HOURS, hour).apply();

    }

    /**
     * -1 means no hour has been stored; valid hours are never negative, so callers can test for
     * it.
     */
    public static int getAlarmHours(Context mContext) {

        return getSharedPreferences(mContext).getInt(HOURS, -1);
    }

    public static void storeAlarmMinutes(Context mContext, int minute) {
        getSharedPreferences(mContext).edit().putInt(MINUTES, minute).apply();
    }

    public static int getAlarmMinutes(Context mContext) {
        return getSharedPreferences(mContext).getInt(MINUTES, -1);
    }

    public static void storeKstepAlarmStatus(Context mContext, boolean alarmStatus) {
        getSharedPreferences(mContext).edit().putBoolean(ALARM_STATUS, alarmStatus).apply();
    }

    public static boolean getKstepAlarmStatus(Context mContext) {
        return getSharedPreferences(mContext).getBoolean(ALARM_STATUS, false);

    }

    /**
     * Returns null until setAlarmSelectedday has run, because the key defaults to null.
     */
    public static List<SelectedDays> getAlarmSelectedday(Context mContext) {
        SharedPreferences preference = getSharedPreferences(mContext);
        String selectedDayString = preference.getString(ALARM_SELECTED_DAYS, null);
        Type type = new TypeToken<List<SelectedDays>>() {
        }.getType();
        Gson gson = new Gson();
        List<SelectedDays> selectedDayList = gson.fromJson(selectedDayString, type);
        return selectedDayList;

    }

    /**
     * Unlike storeSelectedDays, this writes any list, including an empty one, and commits it
     * synchronously.
     */
    public static void setAlarmSelectedday(Context mContext, List<SelectedDays> list) {
        SharedPreferences preferences = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String string = gson.toJson(list);
        editor.putString(ALARM_SELECTED_DAYS, string);
        editor.commit();
    }

    /**
     * Returns null when no alarm has been saved; the object is read back as a whole from one JSON
     * string.
     */
    public static ActivityAlarm getActivityAlarm(Context mContext) {
        SharedPreferences preference = getSharedPreferences(mContext);
        String string = preference.getString(ACTIVITY_ALARM_SELECTED_DAYS, null);
        Gson gson = new Gson();
        return gson.fromJson(string, ActivityAlarm.class);
    }

    /**
     * Overwrites the whole stored alarm with the Gson form of the given object and commits it
     * synchronously.
     */
    public static void setActivityAlarm(Context mContext, ActivityAlarm activityAlarm) {
        SharedPreferences preferences = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String string = gson.toJson(activityAlarm);
        editor.putString(ACTIVITY_ALARM_SELECTED_DAYS, string);
        editor.commit();
    }

    /**
     * Treats any non-zero stored goal as configured, so an explicitly saved goal of 0 is
     * indistinguishable from no goal.
     */
    public static boolean isKstepGoalConfigured(Context mContext) {

        return getKstepGoalFromPref(mContext) != 0;

    }
}
