/*
 * Runs network requests for the app version, step and activity charts, activity configuration and
 * notifications on IntentService's worker thread, one intent at a time. Static starter methods
 * pack an action and extras into an intent for this service. onHandleIntent reads the action back
 * and dispatches to a private fetch method, which builds a query URL and hands it to ApiExecutor
 * with a success listener and an error listener. Successful responses are turned into JSON with
 * Gson and stored through PrefUtils, and progress or results are announced by broadcasts, some
 * local to the app and some through the system. The context field, set at the start of each
 * handled intent, is shared by the listeners that send local broadcasts.
 */
package com.seltemex.android.kfit.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ActivityChart;
import com.seltemex.android.kfit.bean.ActivityItem;
import com.seltemex.android.kfit.bean.ActivityOptionData;
import com.seltemex.android.kfit.bean.Chart;
import com.seltemex.android.kfit.bean.ChartUnitType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Notification;
import com.seltemex.android.kfit.bean.Period;
import com.seltemex.android.kfit.ui.KstepFragment;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.koasterlibrary.bean.KPeriod;

import org.apache.commons.lang3.StringUtils;

/**
 *  An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UpdateCheckService extends IntentService {

    /**
     * Action strings select the branch in onHandleIntent; each starter sets one and the dispatcher
     * compares with equals, so a starter and its branch must use the same constant.
     */
    private static final String ACTION_CHECK_VERSION = "com.seltemex.android.kfit.service.action.CHECK_VERSION";
    private static final String ACTION_FETCH_NOTIFICATION_COUNT = "com.seltemex.android.kfit.service.action.FETCH_NOTIFICATION_COUNT";
    private static final String ACTION_FETCH_NOTIFICATION = "com.seltemex.android.kfit.service.action.FETCH_NOTIFICATION";
    private static final String ACTION_UPDATE_NOTIFICATION_VIEWED = "com.seltemex.android.kfit.service.action.UPDATE_NOTIFICATION_VIEWED";
    private static final String ACTION_GET_ACTIVITIES_CONFIG = "com.seltemex.android.kfit.service.action.GET_ACTIVITIES_CONFIG";
    /**
     * Extra key under which fetchAndStoreActivitiesConfig puts the ActivityGroupType and
     * onHandleIntent reads it back.
     */
    private static final String EXTRA_DATA_ACTIVITY_ITEM = "com.seltemex.android.kfit.service.extra.EXTRA_DATA_ACTIVITY_ITEM";
    private static final String ACTION_GET_BLE_CHART = "com.seltemex.android.kfit.service.action.GET_BLE_CHART";
    private static final String ACTION_GET_ACTIVITY_CHART = "com.seltemex.android.kfit.service.action.GET_ACTIVITY_CHART";
    private static final String ACTION_GET_KOASTER_AGGREGATE_DATA = "com.seltemex.android.kfit.service.action.ACTION_GET_KOASTER_AGGREGATE_DATA";
    /**
     * Extra keys for notification paging; onHandleIntent falls back to limit 15 and offset 0 when
     * an extra is absent.
     */
    private static final String OFFSET = "com.seltemex.android.kfit.service.extra.OFFSET";
    private static final String LIMIT = "com.seltemex.android.kfit.service.extra.LIMIT";

    /**
     * Public so receivers can register for the count broadcast and read the count, which is sent
     * as a String under EXTRA_NOTIFICATION_COUNT.
     */
    public static final String BROADCAST_NOTIFICATION_COUNT = "com.seltemex.android.kfit.service.action.BROADCAST_NOTIFICATION_COUNT";
    public static final String EXTRA_NOTIFICATION_COUNT = "com.seltemex.android.kfit.service.extra.EXTRA_DATA_NOTIFICATION_COUNT";
    /**
     * Application context, assigned at the start of every onHandleIntent; the listeners that send
     * local broadcasts read it, so it must be set before a fetch begins.
     */
    Context context;

    /**
     * Pairs each outcome name with the int given in its declaration, read back through getValue.
     */
    public enum ResponseType {
        SUCCESS(200),
        FAILED(206);

        private int value;

        ResponseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * Starts this service to check whether a newer app version is available. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void checkVersion(Context context) {
        Intent intent = new Intent(context, UpdateCheckService.class);
        intent.setAction(ACTION_CHECK_VERSION);
        context.startService(intent);
    }

    /**
     * Queues a Koaster chart fetch; the extras use the literal keys chartUnitType and period,
     * which onHandleIntent must read with the same spelling, and the period is a KPeriod rather
     * than the Period used by the step chart.
     */
    public static void getKoasterAggregateData(Context context, ChartUnitType chartUnitType, KPeriod period){
        Intent intent = new Intent(context, UpdateCheckService.class);
        intent.setAction(ACTION_GET_KOASTER_AGGREGATE_DATA);
        intent.putExtra("chartUnitType",  chartUnitType);
        intent.putExtra("period", period);
        context.startService(intent);
    }

    /**
     * Queues a step chart fetch for one chart unit type and period; the handler first broadcasts a
     * local sync status of false, then requests the chart.
     */
    public static void getBleChartData(Context context, ChartUnitType chartUnitType, Period period) {
        Intent intent = new Intent(context, UpdateCheckService.class);
        intent.setAction(ACTION_GET_BLE_CHART);
        intent.putExtra("chartUnitType", chartUnitType);
        intent.putExtra("period", period);
        context.startService(intent);
    }

    /**
     * Queues an activity chart fetch; like the step chart it announces a false sync status locally
     * before requesting, but its own fetch sends no completion status afterwards.
     */
    public static void fetchActivityChartData(Context context, Constants.ActivityType activityType, Period period) {
        Intent intent = new Intent(context, UpdateCheckService.class);
        intent.setAction(ACTION_GET_ACTIVITY_CHART);
        intent.putExtra("activityType", activityType);
        intent.putExtra("period", period);
        context.startService(intent);
    }

    /**
     * Queues one page of the notification list; both ints are copied unchanged into the query, so
     * limit 15 and offset 30 give limit=15&offset=30.
     */
    public static void getNotifications(Context context, int limit, int offset) {
        Intent intent = new Intent(context, UpdateCheckService.class);
        intent.setAction(ACTION_FETCH_NOTIFICATION);
        intent.putExtra(LIMIT, limit);
        intent.putExtra(OFFSET, offset);
        context.startService(intent);
    }

    /**
     * Queues a request for the notification count; the result comes back as the
     * BROADCAST_NOTIFICATION_COUNT broadcast and is also stored through PrefUtils.
     */
    public static void getNotificationCount(Context context) {
        Intent intent = new Intent(context, UpdateCheckService.class);
        intent.setAction(ACTION_FETCH_NOTIFICATION_COUNT);
        context.startService(intent);
    }


    /**
     * Queues a post to the notification view-update endpoint; nothing reaches the caller, as the
     * response is only logged.
     */
    public static void updateNotificationViewed(Context context) {
        Intent intent = new Intent(context, UpdateCheckService.class);
        intent.setAction(ACTION_UPDATE_NOTIFICATION_VIEWED);
        context.startService(intent);
    }

    /**
     * Queues a download of the activity list for one group and then, by the group rules in
     * fetchActivityConfig, of the options for its items.
     */
    public static void fetchAndStoreActivitiesConfig(Context context, Constants.ActivityGroupType activityGroupType) {
        Intent intent = new Intent(context, UpdateCheckService.class);
        intent.setAction(ACTION_GET_ACTIVITIES_CONFIG);
        intent.putExtra(EXTRA_DATA_ACTIVITY_ITEM, activityGroupType);
        context.startService(intent);
    }

    /**
     * The name passed to IntentService labels its worker thread.
     */
    public UpdateCheckService() {
        super("UpdateCheckService");
    }

    /**
     * Runs on the worker thread for each queued intent in turn; a null intent, which the platform
     * can deliver when the service is restarted after its process has gone away, or an
     * unrecognised action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        context = getApplicationContext();
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CHECK_VERSION.equals(action)) {
                checkAppVersion();
            } else if(ACTION_GET_BLE_CHART.equals(action)) {
                // Both extras must be present: getKstepGraphUrl calls getValue on each, so a null
                // would throw.
                ChartUnitType chartUnitType = (ChartUnitType) intent.getSerializableExtra("chartUnitType");
                Period period = (Period) intent.getSerializableExtra("period");
                Intent statusInfo = new Intent();
                // Sync status false goes out before the request is even attempted, so the fragment
                // shows a syncing state until a later true status follows.
                statusInfo.setAction(KstepFragment.GRAPH_DATA_SYN);
                statusInfo.putExtra("status", false);
                // LocalBroadcastManager.getInstance(context).sendBroadcast(...) sends this status through the local broadcast manager, so
                // only receivers in this app process get it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(statusInfo);
                fetchAndShowKstepGraphfromAPI(chartUnitType, period);
            } else if (ACTION_GET_ACTIVITIES_CONFIG.equals(action)) {
                Constants.ActivityGroupType activityGroupType
                        = (Constants.ActivityGroupType) intent.getSerializableExtra(EXTRA_DATA_ACTIVITY_ITEM);
                fetchActivityConfig(activityGroupType);
            } else if (ACTION_FETCH_NOTIFICATION_COUNT.equals(action)) {
                fetchNotificationCount();
            } else if (ACTION_FETCH_NOTIFICATION.equals(action)) {
                // Defaults apply when a caller omits an extra: 15 entries from offset 0.
                int limit = intent.getIntExtra(LIMIT, 15);
                int offset = intent.getIntExtra(OFFSET, 0);
                fetchNotifications(limit, offset);
            } else if (ACTION_UPDATE_NOTIFICATION_VIEWED.equals(action)) {
                updateNotificationAsViewed();
            } else if(ACTION_GET_ACTIVITY_CHART.equals(action)) {
                Constants.ActivityType activityType = (Constants.ActivityType) intent.getSerializableExtra("activityType");
                Period period = (Period) intent.getSerializableExtra("period");
                // Same false status as the step chart branch, sent before fetchActivityChart runs.
                Intent statusInfo = new Intent();
                statusInfo.setAction(KstepFragment.GRAPH_DATA_SYN);
                statusInfo.putExtra("status", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(statusInfo);
                fetchActivityChart(activityType, period);
            } else if (ACTION_GET_KOASTER_AGGREGATE_DATA.equals(action)){
                ChartUnitType chartUnitType = (ChartUnitType) intent.getSerializableExtra("chartUnitType");
                // KPeriod comes from the Koaster library, so the cast must match what
                // getKoasterAggregateData put in the intent; any other type under this key throws
                // ClassCastException.
                KPeriod period = (KPeriod) intent.getSerializableExtra("period");
                fetchAndShowKoasterGraphfromAPI(period);
            }

        }
    }

    /**
     * Asks the server for the latest published versions and compares the Android one with the
     * installed version. The outcome arrives later through the listener, so the returned false
     * says nothing about whether an update exists; the broadcast is the only signal.
     */
    private boolean checkAppVersion() {
        // Installed version string, captured here so the success listener can compare against it.
        final String version = CommonUtil.getVersion(this);

        new ApiExecutor<Version>(this, new ResponseListener<Version>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Version latestVersion) {
                // Compare installed and latest versions with the dots removed
                String majorVer = StringUtils.remove(version, ".");
                String currVer = StringUtils.remove(latestVersion.getAndroidVersion(), ".");

                // Example: installed 1.2.3 becomes 123 and latest 1.3.0 becomes 130; 123 < 130, so
                // the broadcast goes out. A non-numeric or null version makes parseInt throw
                // NumberFormatException, which is caught and printed, so no broadcast is sent.
                try {
                    if (Integer.parseInt(majorVer) < Integer.parseInt(currVer)) {
                        Intent intent = new Intent();
                        // The check-version action string is reused as the broadcast action, and
                        // Context.sendBroadcast sends it through the system rather than
                        // LocalBroadcastManager, so receivers must register with a Context, not
                        // the local manager.
                        intent.setAction(ACTION_CHECK_VERSION);
                        sendBroadcast(intent);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType responseType) {

            }
        }, 0, "https://api.backend.example/v1/ping", RequestType.JSONREQUEST, "", Version.class).execute();
        return false;
    }

    /**
     * Builds the step chart URL, requests it when online and stores the Chart JSON with its
     * period. Only a YEARLY request ever broadcasts sync status true, on success, on error or when
     * offline, so other periods leave the syncing state up until a YEARLY fetch completes.
     */
    private void fetchAndShowKstepGraphfromAPI(final ChartUnitType type, final Period period) {

        final String gURL = getKstepGraphUrl(type, period);

        // Without a connection nothing is fetched or stored; for YEARLY the end of sync is broadcast at once.
        if(CommonUtil.isConnected(this)) {
            new ApiExecutor<>(this, new ResponseListener<Chart>() {
                @Override
                public void onStart() {
                    // Broadcast start of sync
                    Intent statusInfo = new Intent();
                    statusInfo.setAction(KstepFragment.GRAPH_DATA_SYN);
                    statusInfo.putExtra("status", false);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(statusInfo);
                }

                @Override
                public void onSuccess(Chart chart) {
                    // A null chart stores nothing and, even for YEARLY, sends no true status.
                    if (null != chart) {
                        PrefUtils.storeKstepGraphData(UpdateCheckService.this, new Gson().toJson(chart), period);

                        if (period == Period.YEARLY) {
                            // Broadcast end of sync
                            Intent statusInfo = new Intent();
                            statusInfo.setAction(KstepFragment.GRAPH_DATA_SYN);
                            statusInfo.putExtra("status", true);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(statusInfo);
                        }
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType responseType) {
                    // Errors end the YEARLY sync just as success does, so a failed request does
                    // not leave the syncing state showing.
                    if (period == Period.YEARLY) {
                        Intent statusInfo = new Intent();
                        statusInfo.setAction(KstepFragment.GRAPH_DATA_SYN);
                        statusInfo.putExtra("status", true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(statusInfo);
                    }
                }
            }, 0, gURL, RequestType.GSONREQUEST, Chart.class).execute();
        } else if (period == Period.YEARLY) {
            Intent statusInfo = new Intent();
            statusInfo.setAction(KstepFragment.GRAPH_DATA_SYN);
            statusInfo.putExtra("status", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(statusInfo);
        }
    }

    /**
     * Fetches the Koaster chart for a period when online and stores it through the Koaster
     * library's PrefUtils, not this app's; no sync status is broadcast and errors are dropped.
     */
    private void fetchAndShowKoasterGraphfromAPI(final KPeriod period) {
        final String gURL = getKoasterGraphUrl(period);

        if(CommonUtil.isConnected(this)) {
            new ApiExecutor<>(this, new ResponseListener<Chart>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Chart chart) {
                    if (null != chart) {
                        com.seltemex.android.koasterlibrary.utils.PrefUtils.storeKoasterGraphData(UpdateCheckService.this, new Gson().toJson(chart), period);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType responseType) {
                }
            }, 0, gURL, RequestType.GSONREQUEST, Chart.class).execute();
        }
    }

    /**
     * Example: a type value of 1 and a period value of 2 append chartUnitType=1&period=2 to the
     * chart endpoint.
     */
    private String getKstepGraphUrl(final ChartUnitType type, final Period period) {
        StringBuilder url = new StringBuilder("https://api.backend.example/v1/userAnalytics/chartActivity?");
        url.append("chartUnitType=").append(type.getValue())
                .append("&period=").append(period.getValue());
        Logger.d("UpdateCheckService", url.toString());

        return url.toString();
    }

    /**
     * Only the period varies; chartUnitType and activityId are written into the query as fixed
     * values, so every Koaster chart request asks for the same unit and activity.
     */
    private String getKoasterGraphUrl(final KPeriod period) {
        StringBuilder url = new StringBuilder("https://api.backend.example/v1/userAnalytics/chartActivity?");
        url.append("chartUnitType=").append("0")
                .append("&period=").append(period.getValue()).append("&activityId=").append("1");
        Logger.e("UpdateCheckService URL for koaster", url.toString());

        return url.toString();
    }

    /**
     * Fetches one activity's chart for a period when online and passes the JSON to PrefUtils with
     * both period and activity type; offline or on error nothing is stored and no status is
     * broadcast.
     */
    private void fetchActivityChart(final Constants.ActivityType activityType, final Period p) {
        final String gURL = getActivityChartUrl(activityType, p);


        if (CommonUtil.isConnected(this)) {
            new ApiExecutor<>(this, new ResponseListener<ActivityChart>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ActivityChart activityChart) {
                    if (null != activityChart) {
                        PrefUtils.storeActivityGraphData(UpdateCheckService.this, new Gson().toJson(activityChart), p, activityType);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType responseType) {

                }
            }, 0, gURL, RequestType.GSONREQUEST, ActivityChart.class).execute();
        }
    }

    /**
     * Example: period value 2 and activity value 7 give period=2&activityId=7 on the charts
     * endpoint.
     */
    private String getActivityChartUrl(final Constants.ActivityType activityType, final Period period) {
        StringBuilder url = new StringBuilder("https://api.backend.example/v1/activities/charts?");
        url.append("period=").append(period.getValue())
                .append("&activityId=").append(activityType.getValue());
        Logger.d("UpdateCheckService", url.toString());

        return url.toString();
    }

    /**
     * Chooses how many option requests follow the list: ACTIVITY and ACTIVITY_ADDICTION fetch
     * options for every item, while ACTIVITY_WATER, ACTIVITY_SLEEPING and BOOLEAN_ACTIVITY fetch
     * them only for the first. All three branches use the same list URL. Any other group, or null,
     * matches no branch because the checks use ==, so nothing is requested.
     */
    private void fetchActivityConfig(final Constants.ActivityGroupType activityGroupType) {
        if (activityGroupType == Constants.ActivityGroupType.ACTIVITY ||
                activityGroupType == Constants.ActivityGroupType.ACTIVITY_ADDICTION) {
            new ApiExecutor<>(this, new ResponseListener<ActivityItem[]>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ActivityItem[] activityItems) {
                    if (null != activityItems) {
                        PrefUtils.storeActivitiesConfig(UpdateCheckService.this, new Gson().toJson(activityItems), activityGroupType);
                        // Each item starts its own options request, so a list of n items issues n
                        // further requests, each stored under that item's id.
                        for (ActivityItem item : activityItems) {
                            fetchActivityConfigOptions(activityGroupType, item.getId(), item.getBaseMeasureUnitId());
                        }
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType responseType) {

                }
            }, 0, "https://api.backend.example/v1/activities/" + activityGroupType.getValue(), RequestType.GSONREQUEST, ActivityItem[].class).execute();
        } else if (activityGroupType == Constants.ActivityGroupType.ACTIVITY_WATER ||
                activityGroupType == Constants.ActivityGroupType.ACTIVITY_SLEEPING) {
            new ApiExecutor<>(this, new ResponseListener<ActivityItem[]>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ActivityItem[] activityItems) {
                    if (null != activityItems) {
                        Log.d("storeActivitiesConfig", new Gson().toJson(activityItems));
                        PrefUtils.storeActivitiesConfig(UpdateCheckService.this, new Gson().toJson(activityItems), activityGroupType);
                        // An empty list is still stored, but no options request follows.
                        if (activityItems.length > 0) {
                            fetchActivityConfigOptions(activityGroupType, activityItems[0].getId(), activityItems[0].getBaseMeasureUnitId());
                        }
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType responseType) {

                }
            }, 0, "https://api.backend.example/v1/activities/" + activityGroupType.getValue(), RequestType.GSONREQUEST, ActivityItem[].class).execute();
        } else if (activityGroupType == Constants.ActivityGroupType.BOOLEAN_ACTIVITY) {
            // Same flow as the water and sleeping branch: store the list, then fetch options for
            // the first item only.
            new ApiExecutor<>(this, new ResponseListener<ActivityItem[]>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ActivityItem[] activityItems) {
                    if (null != activityItems) {
                        Log.d("storeActivitiesConfig", new Gson().toJson(activityItems));
                        PrefUtils.storeActivitiesConfig(UpdateCheckService.this, new Gson().toJson(activityItems), activityGroupType);
                        if (activityItems.length > 0) {
                            fetchActivityConfigOptions(activityGroupType, activityItems[0].getId(), activityItems[0].getBaseMeasureUnitId());
                        }
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType responseType) {

                }
            }, 0, "https://api.backend.example/v1/activities/" + activityGroupType.getValue(), RequestType.GSONREQUEST, ActivityItem[].class).execute();
        }
    }

    /**
     * Requests the option data for one activity and stores it with its group and activity id; the
     * error listener does nothing, so a failed request stores nothing.
     */
    private void fetchActivityConfigOptions(final Constants.ActivityGroupType activityGroupType,
                                            final int activityId, final int baseMeasureUnitId) {
        new ApiExecutor<>(this, new ResponseListener<ActivityOptionData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ActivityOptionData activityOptionData) {
                if (null != activityOptionData) {
                    Log.d("storeActivitiesConfigOP", new Gson().toJson(activityOptionData));
                    PrefUtils.storeActivitiesConfigOptions(UpdateCheckService.this, new Gson().toJson(activityOptionData),
                            activityGroupType, activityId);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType responseType) {

            }
        }, 0, getUrlForActivitiesOptions(activityGroupType, activityId, baseMeasureUnitId), RequestType.GSONREQUEST, ActivityOptionData.class).execute();
    }

    /**
     * Example: activityId 5 and baseMeasureUnitId 2 append ?activityId=5&baseMeasureUnitId=2 after
     * the group value on the activities endpoint.
     */
    private String getUrlForActivitiesOptions(final Constants.ActivityGroupType activityGroupType,
                                              final int activityId, final int baseMeasureUnitId) {
        StringBuilder url = new StringBuilder("https://api.backend.example/v1/activities/");
        url.append(activityGroupType.getValue())
                .append("?activityId=").append(activityId)
                .append("&baseMeasureUnitId=").append(baseMeasureUnitId);
        return url.toString();
    }

    /**
     * Fetches the count as a String; a non-null result is broadcast through the system under
     * EXTRA_NOTIFICATION_COUNT and then stored, without being parsed as a number.
     */
    private void fetchNotificationCount() {
        new ApiExecutor<>(this, new ResponseListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                if (null != s) {
                    Log.d("fetchNotificationCount", s);
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_NOTIFICATION_COUNT);
                    intent.putExtra(EXTRA_NOTIFICATION_COUNT, s);

                    // The broadcast goes out before the count is stored, so a receiver that reads
                    // preferences as soon as it is notified may not yet find this value; the extra
                    // always carries it.
                    sendBroadcast(intent);
                    PrefUtils.storeNotificationCount(UpdateCheckService.this, s);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType responseType) {
            }
        }, 0, "https://api.backend.example/v1/notification/count", RequestType.STRINGREQUEST, String.class).execute();
    }

    /**
     * Example: limit 15 and offsetOrSkip 30 yield limit=15&offset=30 on the list endpoint. A
     * successful page is stored as one JSON array through PrefUtils.storeNotification.
     */
    private void fetchNotifications(int limit, int offsetOrSkip) {
        String endPoint = "https://api.backend.example/v1/notification/list?";
        StringBuilder sb = new StringBuilder(endPoint);
        sb.append("limit=").append(limit)
                .append("&").append("offset=").append(offsetOrSkip);

        new ApiExecutor<>(this, new ResponseListener<Notification[]>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Notification[] notifications) {
                if (null != notifications) {
                    Log.d("storeActivitiesConfig", new Gson().toJson(notifications));
                    PrefUtils.storeNotification(UpdateCheckService.this, new Gson().toJson(notifications));
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType responseType) {
            }
        }, 0, sb.toString(), RequestType.GSONREQUEST, Notification[].class).execute();
    }

    /**
     * Sends the viewed update; unlike the other requests it passes 1 rather than 0 as the third
     * ApiExecutor argument, and a non-null response is only logged.
     */
    private void updateNotificationAsViewed() {
        new ApiExecutor<>(this, new ResponseListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                if (null != s)
                    Log.d("Update Notification", s);
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType responseType) {
            }
        }, 1, "https://api.backend.example/v1/notification/update/view", RequestType.STRINGREQUEST, String.class).execute();
    }

    /**
     * Response body of the version check; only androidVersion is read, by checkAppVersion's
     * success listener. Being a non-static inner class, each instance holds a reference to the
     * enclosing service.
     */
    class Version {
        private String name;
        private String version;
        private String androidVersion;
        private String iosVersion;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getAndroidVersion() {
            return androidVersion;
        }

        public void setAndroidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
        }

        public String getIosVersion() {
            return iosVersion;
        }

        public void setIosVersion(String iosVersion) {
            this.iosVersion = iosVersion;
        }
    }
}
