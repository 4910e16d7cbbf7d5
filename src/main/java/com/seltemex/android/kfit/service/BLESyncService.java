/*
 * Stores step, sleep-slot, neck-posture and Koaster readings in Realm and uploads batches of them
 * to a REST server. Callers use the static starter methods, each of which packs its arguments into
 * an Intent with an action string and starts the service. The IntentService then runs
 * onHandleIntent on its worker thread, one intent at a time, and branches on that action. Save
 * actions insert or update per-day or per-slot Realm records and mark them unsynced. Sync actions
 * serialize a list with Gson, post it through ApiExecutor and, when the reply carries code 200,
 * set the matching local records to synced. Some paths also post EventBus events or cache today's
 * totals in preferences.
 */
package com.seltemex.android.kfit.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.seltemex.android.bleutils.KoasterBleHelper;
import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ActivityDetails;
import com.seltemex.android.kfit.bean.BLEDailyData;
import com.seltemex.android.kfit.bean.BLEData;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.KoasterSlotData;
import com.seltemex.android.kfit.bean.KoasterSlotSyncResponse;
import com.seltemex.android.kfit.bean.KstepInstantActivity;
import com.seltemex.android.kfit.bean.UserActivity;
import com.seltemex.android.kfit.ui.util.BleHelper.BleStatus;
import com.seltemex.android.kfit.event.KstepDailyActivityDetailEvent;
import com.seltemex.android.kfit.event.KstepDailyUserActivityEvent;
import com.seltemex.android.kfit.neckposture.model.AngleSlot;
import com.seltemex.android.kfit.neckposture.model.NeckPostureData;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmMigrationNeededException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BLESyncService extends IntentService {
    private static final String TAG =BLESyncService.class.getSimpleName();
    /**
     * Fetched again at the start of every intent. Only its Realm configuration is used here, by
     * the two Koaster update methods, to open that helper's own Realm instead of the default one.
     */
    private KoasterBleHelper koasterBleHelper;




    private static final int ONGOING_NOTIFICATION_ID = 1;

    private static final String ACTION_SYNC_WITH_SERVER = "com.seltemex.android.kfit.service.action.ACTION_SYNC_WITH_SERVER";
    private static final String ACTION_SYNC_WITH_SERVER_KOASTER_SLOT = "com.seltemex.android.kfit.service.action.ACTION_SYNC_WITH_SERVER_KOASTER_SLOT";
    private static final String ACTION_SAVE_USER_ACTIVITY = "com.seltemex.android.kfit.service.action.SAVE_USER_ACTIVITY";
    private static final String ACTION_SAVE_ACTIVITY_DETAILS = "com.seltemex.android.kfit.service.action.SAVE_ACTIVITY_DETAILS";
    private static final String ACTION_TOGGLE_MANUAL_ENTRY = "com.seltemex.android.kfit.service.action.TOGGLE_MANUAL_ENTRY";
    private static final String ACTION_SYNC_BLE_DAILY_DATA = "com.seltemex.android.kfit.service.action.SYNC_BLE_DAILY_DATA";
    public static final String DATA_SYNCED_USER_ACTIVITY="com.seltemex.android.kfit.service.action.USER_ACTIVITY";
    public static final String DATA_SYNCED_ACTIVITY_DETAILS="com.seltemex.android.kfit.service.action.ACTIVITY_DETAILS";
    /**
     * Also used as the key of the boolean extra that the manual-entry toggle action reads back in
     * onHandleIntent.
     */
    public static final String DATA_SYNCED_OVERRIDE="com.seltemex.android.kfit.service.action.SYNC_OVERRIDE";
    public static final String EXTRA_DATA="date";
    private static final String ACTION_SAVE_NECK_POSTURE_DATA = "com.seltemex.android.kfit.service.action.SAVE_NECK_POSTURE_DATA";
    private static final String ACTION_SYNC_KOASTER_DAILY_DATA = "com.seltemex.android.kfit.service.action.SYNC_KOASTER_DAILY_DATA";


    // Extras
    private static final String BLE_DATA_LIST = "com.seltemex.android.kfit.service.extra.BLE_DATA_LIST";
    /**
     * Holds the same key string as BLE_DATA_LIST. This causes no clash, because each intent
     * carries only one action and one list.
     */
    private static final String BLE_DAILY_DATA_LIST = "com.seltemex.android.kfit.service.extra.BLE_DATA_LIST";



    private static final String STEPS = "com.seltemex.android.kfit.service.extra.STEPS";
    private static final String CALORIES = "com.seltemex.android.kfit.service.extra.CALORIES";
    private static final String DISTANCE = "com.seltemex.android.kfit.service.extra.DISTANCE";
    private static final String ACTIVE_MINUTES = "com.seltemex.android.kfit.service.extra.ACTIVE_MINUTES";
    private static final String ADDED_DATE = "com.seltemex.android.kfit.service.extra.ADDED_DATE";
    private static final String TIME_SLOT = "com.seltemex.android.kfit.service.extra.TIME_SLOT";
    private static final String ANGLE_SLOT = "com.seltemex.android.kfit.service.extra.angleSlot";
    private static final String TIME_SPENT = "com.seltemex.android.kfit.service.extra.timeSpent";
    private static final String ACTIVITY_TYPE = "com.seltemex.android.kfit.service.extra.activityType";
    private static final String SLEEP_QUALITY = "com.seltemex.android.kfit.service.extra.sleepQuality";
    private static final String DATE_DIFF = "com.seltemex.android.kfit.service.extra.DATE_DIFF";
    private static final String USER_ACTIVITY_RESPONSE_TYPE = "com.seltemex.android.kfit.service.extra.USER_ACTIVITY_RESPONSE_TYPE";


    private static final String KOASTER_DAILY_DATA_LIST="com.seltemex.android.kfit.service.extra.KOASTER_DATA_LIST";
    /**
     * Key used by both Koaster list actions, for daily totals and for slot data.
     * KOASTER_DAILY_DATA_LIST holds the same string.
     */
    private static final String KOASTER_DATA_LIST="com.seltemex.android.kfit.service.extra.KOASTER_DATA_LIST";




    /**
     * Queues Koaster daily totals for upload. The list travels under KOASTER_DATA_LIST, the same
     * key that the Koaster slot action reads, and onHandleIntent drops the request when the list
     * is null or empty.
     */
    public static void syncKoasterDailyDataWithServer(Context context, ArrayList<BLEDailyData> BLEDailyDataList) {
        Intent intent = new Intent(context, BLESyncService.class);
        intent.setAction(ACTION_SYNC_KOASTER_DAILY_DATA);
        intent.putParcelableArrayListExtra(KOASTER_DATA_LIST, BLEDailyDataList);
        context.startService(intent);
    }


    /**
     * Queues daily step totals for upload. onHandleIntent drops the request when the list is null
     * or empty, so no empty request reaches the server.
     */
    public static void syncDailyDataWithServer(Context context, ArrayList<BLEDailyData> BLEDailyDataList) {
        Intent intent = new Intent(context, BLESyncService.class);
        intent.setAction(ACTION_SYNC_BLE_DAILY_DATA);
        intent.putParcelableArrayListExtra(BLE_DAILY_DATA_LIST, BLEDailyDataList);
        context.startService(intent);
    }

    /**
     * Records the time spent in one neck angle band for today. AngleSlot travels as a Serializable
     * extra, and the stored value for that band is replaced, not added to.
     */
    public static void saveTodayNeckPostureData(Context context, AngleSlot angleSlot, long timeSpent){
        Intent intent = new Intent(context, BLESyncService.class);
        intent.setAction(ACTION_SAVE_NECK_POSTURE_DATA);
        intent.putExtra(ANGLE_SLOT, angleSlot);
        intent.putExtra(TIME_SPENT, timeSpent);
        context.startService(intent);
    }

    /**
     * Queues per-slot activity data for upload. After a 200 reply, the unsynced rows of each
     * uploaded day are marked synced.
     */
    public static void syncWithServer(Context context, ArrayList<BLEData> BLEDataList) {
        Intent intent = new Intent(context, BLESyncService.class);
        intent.setAction(ACTION_SYNC_WITH_SERVER);
        intent.putParcelableArrayListExtra(BLE_DATA_LIST, BLEDataList);
        context.startService(intent);
    }

    /**
     * Queues Koaster slot data for upload. After a 200 reply, the unsynced WaterSlotData rows of
     * each uploaded day are marked synced.
     */
    public static void koasterSlotDatasyncWithServer(Context context, ArrayList<KoasterSlotData> BLEDataList) {
        Intent intent = new Intent(context, BLESyncService.class);
        intent.setAction(ACTION_SYNC_WITH_SERVER_KOASTER_SLOT);
        intent.putParcelableArrayListExtra(KOASTER_DATA_LIST, BLEDataList);
        context.startService(intent);
    }

    /**
     * Sends the manual-entry toggle to the server. The flag ends up as the last path segment of
     * the request URL.
     */
    public static void syncOverride(Context context, boolean enable) {
        Intent intent = new Intent(context, BLESyncService.class);
        intent.setAction(ACTION_TOGGLE_MANUAL_ENTRY);
        intent.putExtra(DATA_SYNCED_OVERRIDE, enable);
        context.startService(intent);
    }



    /**
     * actionType decides which fields update an existing day record: 0 applies steps and calories,
     * and 1 applies distance and active minutes. A newly inserted record takes every field
     * whatever the type. addedDate must be in dd-MM-yyyy form, and dateDiff is only passed back in
     * the posted event.
     */
    public static void saveUserActivity(Context context, int actionType,int steps, int calories, int distance, int activeMinutes,String addedDate,int dateDiff) {
        Intent intent = new Intent(context, BLESyncService.class);
        intent.setAction(ACTION_SAVE_USER_ACTIVITY);
        intent.putExtra(USER_ACTIVITY_RESPONSE_TYPE,actionType);
        intent.putExtra(STEPS, steps);
        intent.putExtra(CALORIES, calories);
        intent.putExtra(DISTANCE, distance);
        intent.putExtra(ACTIVE_MINUTES, activeMinutes);
        intent.putExtra(ADDED_DATE,addedDate);
        intent.putExtra(DATE_DIFF,dateDiff);

        context.startService(intent);
    }

    /**
     * activityType 0 writes the steps, calories and distance of one 15-minute slot. Any other
     * value except -1 writes the eight sleep qualities, so sleepQualities then needs at least
     * eight entries. -1 writes nothing.
     */
    public static void saveActivityDetails(Context context, int steps, int calories, int distance, int activeMinutes,int timeSlot,String addedDate,int activityType,int [] sleepQualities,int dateDiff) {
        Intent intent = new Intent(context, BLESyncService.class);
        intent.setAction(ACTION_SAVE_ACTIVITY_DETAILS);
        intent.putExtra(STEPS, steps);
        intent.putExtra(CALORIES, calories);
        intent.putExtra(DISTANCE, distance);
        intent.putExtra(ACTIVE_MINUTES, activeMinutes);
        intent.putExtra(ADDED_DATE,addedDate);
        intent.putExtra(TIME_SLOT,timeSlot);
        intent.putExtra(ACTIVITY_TYPE,activityType);
        intent.putExtra(SLEEP_QUALITY,sleepQualities);
        intent.putExtra(DATE_DIFF,dateDiff);


        context.startService(intent);
    }

    public BLESyncService() {
        super("BLESyncService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Refreshed before dispatch so that the Koaster update methods can open the Realm
        // configuration this helper holds.
        koasterBleHelper= KoasterBleHelper.getInstance(this);
        // An intent whose action matches no branch falls through every check and does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SAVE_USER_ACTIVITY.equals(action)) {
                // Absent numeric extras read as 0, so a missing action type acts as a
                // steps-and-calories update.
                int actionType =intent.getIntExtra(USER_ACTIVITY_RESPONSE_TYPE,0);
                final int steps = intent.getIntExtra(STEPS, 0);
                final int calories = intent.getIntExtra(CALORIES, 0);
                final int distance = intent.getIntExtra(DISTANCE, 0);
                final int activeMinutes = intent.getIntExtra(ACTIVE_MINUTES, 0);
                final String addedDate=intent.getStringExtra(ADDED_DATE);
                final int dateDiff=intent.getIntExtra(DATE_DIFF,0);

                handleActionSaveUserActivity(actionType,steps, calories, distance, activeMinutes,addedDate,dateDiff);
            }
            else if(ACTION_SAVE_ACTIVITY_DETAILS.equals(action)){
                final int steps = intent.getIntExtra(STEPS, 0);
                final int calories = intent.getIntExtra(CALORIES, 0);
                final int distance = intent.getIntExtra(DISTANCE, 0);
                final int activeMinutes = intent.getIntExtra(ACTIVE_MINUTES, 0);
                final int timeSlot = intent.getIntExtra(TIME_SLOT, 0);
                final String addedDate=intent.getStringExtra(ADDED_DATE);
                final int dateDiff=intent.getIntExtra(DATE_DIFF,0);

                // ACTIVITY_TYPE defaults to -1 when absent, which makes the save method write
                // nothing for this slot. The slot-95 event is still posted.
                handleActionSaveActivityDetails(steps, calories, distance, activeMinutes,timeSlot,addedDate,intent.getIntExtra(ACTIVITY_TYPE,-1),intent.getIntArrayExtra(SLEEP_QUALITY),dateDiff);
            }
            else if (ACTION_SYNC_WITH_SERVER.equals(action)) {
                ArrayList<BLEData> BLEDataList = intent.getParcelableArrayListExtra(BLE_DATA_LIST);
                // Unlike the two daily actions, this list is passed on without a null or empty
                // check.
                handleActionSyncWithServer(BLEDataList);
            }

            else if(ACTION_SYNC_BLE_DAILY_DATA.equals(action)){
                ArrayList<BLEDailyData> BLEDailyDataList = intent.getParcelableArrayListExtra(BLE_DAILY_DATA_LIST);
                // Null or empty lists are skipped, so no request is sent and no Realm is opened.
                if (BLEDailyDataList!=null&&BLEDailyDataList.size()>0) {
                    handleDailyDataSync(BLEDailyDataList);
                } }

            else if (ACTION_TOGGLE_MANUAL_ENTRY.equals(action)) {
                boolean activityDetailsSync = intent.getBooleanExtra(DATA_SYNCED_OVERRIDE, false);
                handleSyncOverride(activityDetailsSync);
            }
            else if(ACTION_SAVE_NECK_POSTURE_DATA.equals(action)){
                // The extra was written with putExtra as a Serializable, so it is read back the
                // same way and cast.
                AngleSlot angleSlot = (AngleSlot) intent.getSerializableExtra(ANGLE_SLOT);
                long timeSpent = intent.getLongExtra(TIME_SPENT, 0);
                storeNeckPostureData(angleSlot, timeSpent);
            }
            else if(ACTION_SYNC_KOASTER_DAILY_DATA.equals(action)){
                ArrayList<BLEDailyData> BLEDailyDataList = intent.getParcelableArrayListExtra(KOASTER_DATA_LIST);
                if (BLEDailyDataList!=null&&BLEDailyDataList.size()>0) {
                    handleKoasterDailyDataSync(BLEDailyDataList);
                } }
            else if(ACTION_SYNC_WITH_SERVER_KOASTER_SLOT.equals(action)){
                ArrayList<KoasterSlotData> BLEDataList = intent.getParcelableArrayListExtra(KOASTER_DATA_LIST);
                // The list is read from the shared Koaster key and passed on without a null or
                // empty check.
                handleKoasterSlotDataWithServer(BLEDataList);
            }
        }

    }

    /**
     * Inserts or updates today's NeckPostureData row, keyed by today's date cut to local midnight.
     * timeSpent is written into the field for the given angle band and overwrites any earlier
     * value. A new row gets only that one band set, and the other bands keep their defaults.
     */
    private void storeNeckPostureData(AngleSlot angleSlot, long timeSpent){
        //save or update the current data
        Realm realm = null;
        try {
            // If the schema changed and no migration applies, the catch below deletes the whole
            // default.realm file and reopens it empty. This loses every record stored in that
            // file, not only neck posture data.
            realm = Realm.getInstance(this);
        } catch (RealmMigrationNeededException e) {
            e.printStackTrace();
            Realm.deleteRealm(new RealmConfiguration.Builder(getApplicationContext()).name("default.realm").build());
            realm = Realm.getInstance(this);
        }
        // Formatting today and parsing it back drops the time of day. That gives local midnight,
        // so equalTo matches rows stored with the same truncation.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        Date selectedDate = DateUtil.stringToDate(currentDate, "dd-MM-yyyy");
        NeckPostureData neckPostureData = realm.where(NeckPostureData.class).equalTo("date", selectedDate).findFirst();
        if(neckPostureData != null){
            Logger.d(TAG, "Neck Posture Data available for date:"+currentDate+" updating..");
            // Both branches write inside one transaction opened before the switch. The six cases
            // map the angle bands, in order, to slot fields 1 through 6.
            realm.beginTransaction();
            switch (angleSlot){
                case ANGLE_SLOT_0_15:
                    neckPostureData.setTimeSpentOnSlot1(timeSpent);
                    break;
                case ANGLE_SLOT_15_30:
                    neckPostureData.setTimeSpentOnSlot2(timeSpent);
                    break;
                case ANGLE_SLOT_30_45:
                    neckPostureData.setTimeSpentOnSlot3(timeSpent);
                    break;
                case ANGLE_SLOT_45_60:
                    neckPostureData.setTimeSpentOnSlot4(timeSpent);
                    break;
                case ANGLE_SLOT_60_90:
                    neckPostureData.setTimeSpentOnSlot5(timeSpent);
                    break;
                case ANGLE_SLOT_90_:
                    neckPostureData.setTimeSpentOnSlot6(timeSpent);
                    break;
            }
            realm.commitTransaction();
        }else{
            Logger.d(TAG, "Neck Posture Data not available for date:"+new Date().toString()+" inserting..");
            realm.beginTransaction();
            NeckPostureData neckPostureDataNew = realm.createObject(NeckPostureData.class);
            neckPostureDataNew.setDate(selectedDate);
            switch (angleSlot){
                case ANGLE_SLOT_0_15:
                    neckPostureDataNew.setTimeSpentOnSlot1(timeSpent);
                    break;
                case ANGLE_SLOT_15_30:
                    neckPostureDataNew.setTimeSpentOnSlot2(timeSpent);
                    break;
                case ANGLE_SLOT_30_45:
                    neckPostureDataNew.setTimeSpentOnSlot3(timeSpent);
                    break;
                case ANGLE_SLOT_45_60:
                    neckPostureDataNew.setTimeSpentOnSlot4(timeSpent);
                    break;
                case ANGLE_SLOT_60_90:
                    neckPostureDataNew.setTimeSpentOnSlot5(timeSpent);
                    break;
                case ANGLE_SLOT_90_:
                    neckPostureDataNew.setTimeSpentOnSlot6(timeSpent);
                    break;
            }
            realm.commitTransaction();
        }
        // The realm is closed once, after whichever branch ran.
        realm.close();

    }
    /**
     * Uploads Koaster daily totals as one JSON array. Only when the reply code is 200 are the
     * matching WaterAggregateData rows marked synced.
     */
    private void handleKoasterDailyDataSync(final ArrayList<BLEDailyData> bleDailyDataList){


        Gson gson=new Gson();
        // The TypeToken gives Gson the element type, so each BLEDailyData is serialized by its
        // fields into a single array.
        JsonElement element=gson.toJsonTree(bleDailyDataList,new TypeToken<List<BLEDailyData>>(){}.getType());
        JsonArray body =  element.getAsJsonArray();
        Logger.d(TAG,"handleDailyDataSync for koaster:"+body.toString());
        if (element.isJsonArray())
        {
            new ApiExecutor<>(this, new ResponseListener<Response>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Response response) {
                    Logger.d("koaster data sync status", response.getCode() + response.getMessage());
                    // Any other code, or a call to the error listener, leaves the local rows
                    // unsynced.
                    if (response.getCode()== 200) {
                        updateKoasterDailyData(bleDailyDataList);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType errorType) {

                }
            }, 1, "https://api.stepsync.example/v1/koasterSync/ble/daily", RequestType.JSONREQUEST,body.toString(), Response.class).execute();
        }
    }
    /**
     * Uploads daily step totals as one JSON array. Only when the reply code is 200 are the
     * matching UserActivity rows updated, through updateUserActivity.
     */
    private void handleDailyDataSync(final ArrayList<BLEDailyData> bleDailyDataList){

        Gson gson=new Gson();
        JsonElement element=gson.toJsonTree(bleDailyDataList,new TypeToken<List<BLEDailyData>>(){}.getType());
        JsonArray body =  element.getAsJsonArray();
        Log.d(TAG,"handleDailyDataSync:"+body.toString());
        if (element.isJsonArray())
        {
            new ApiExecutor<>(this, new ResponseListener<Response>() {
                SweetAlertDialog dialog;
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Response response) {
                    Log.d("handleDataSyncOnSucess",response.getCode()+response.getMessage());
                    if (response.getCode()== 200) {
                        // updateUserActivity receives the same list that was sent, so it updates
                        // exactly the days in this upload.
                        updateUserActivity(bleDailyDataList);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType errorType) {

                }
            }, 1, "https://api.stepsync.example/v1/sync/ble/daily", RequestType.JSONREQUEST,body.toString(), Response.class).execute();
        }
    }

    /**
     * The boolean is joined to the URL as text, so the path ends in true or false. The body is
     * empty, and a 200 reply triggers no local change.
     */
    private void handleSyncOverride(final boolean override){
        new ApiExecutor<>(this, new ResponseListener<Response>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Response response) {
                Log.d("handleSyncOverride", response.getCode() + response.getMessage());
                if (response.getCode()== 200) {
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {

            }
        }, 0, "https://api.stepsync.example/v1/activities/kstep/syncOverride/"+override, RequestType.JSONREQUEST, "", Response.class).execute();
    }


    /**
     * Reply shape for the daily and override calls. ApiExecutor fills it from the server JSON,
     * given Response.class as the target type, and code holds the status that the handlers compare
     * with 200.
     */
    class Response{
        private int code;
        private String message;
        private String statusText;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }
    }



    /**
     * Uploads per-slot activity data. The reply is read as an IdName, and a 200 reply leads to
     * updateActivityDetails for the same list.
     */
    private void handleActionSyncWithServer(final ArrayList<BLEData> bleDataList) {



        Gson gson=new Gson();
        JsonElement element=gson.toJsonTree(bleDataList,new TypeToken<List<BLEData>>(){}.getType());
        JsonArray body =  element.getAsJsonArray();
        Log.d("SyncBleRequestBody",body.toString());
        if (element.isJsonArray())
        {
            new ApiExecutor<>(this, new ResponseListener<IdName>() {
                SweetAlertDialog dialog;
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(IdName idName) {
                    Log.d("BleSyncOnSucess",idName.getId()+idName.getName());
                    // In this reply the id field serves as the status code.
                    if (idName.getId()== 200) {
                        updateActivityDetails(bleDataList);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType errorType) {

                }
            }, 1, "https://api.stepsync.example/v1/sync/ble", RequestType.JSONREQUEST,body.toString(), IdName.class).execute();
        }
    }

    /**
     * Uploads Koaster slot data. The reply is read as a KoasterSlotSyncResponse, and code 200
     * leads to updateKoasterSlotDetails for the same list.
     */
    private void handleKoasterSlotDataWithServer(final ArrayList<KoasterSlotData> bleDataList) {



        Gson gson=new Gson();
        JsonElement element=gson.toJsonTree(bleDataList,new TypeToken<List<BLEData>>(){}.getType());
        JsonArray body =  element.getAsJsonArray();
        Log.d("SyncBleRequestBody",body.toString());
        if (element.isJsonArray())
        {
            new ApiExecutor<>(this, new ResponseListener<KoasterSlotSyncResponse>() {
                SweetAlertDialog dialog;
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(KoasterSlotSyncResponse response) {

                    if (response.getCode()== 200) {
                        updateKoasterSlotDetails(bleDataList);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType errorType) {

                }
            }, 1, "https://api.stepsync.example/v1/koasterSync/ble", RequestType.JSONREQUEST,body.toString(), KoasterSlotSyncResponse.class).execute();
        }
    }


    /**
     * Inserts or updates the UserActivity record for one day. A missing day is inserted with every
     * field and marked unsynced. An existing day is updated according to actionType, and only type
     * 1 posts the daily event.
     */
    private void handleActionSaveUserActivity(int actionType, int steps, int calories, int distance, int activeMinutes,String addedDate,int dateDiff) {
        // addedDate is parsed to local midnight. That is the same key form the insert branch
        // stores, so equalTo finds the record for that day.
        Date originalAddedDate=DateUtil.stringToDate(addedDate,"dd-MM-yyyy");

        Realm realm = Realm.getInstance(this);
        UserActivity userActivity = realm.where(UserActivity.class).equalTo("added_date", originalAddedDate).findFirst();
        if(userActivity==null){
            Log.d(TAG,"data not available inserting user activity on date:"+new Date()+" for:"+originalAddedDate);

            realm.beginTransaction();
            UserActivity userActivityNew = realm.createObject(UserActivity.class);
            userActivityNew.setSteps(steps);
            userActivityNew.setSyncedWithServer(false);
            userActivityNew.setTotalActivityTime(activeMinutes);
            // Distance is stored times ten, so an input of 25 is saved as 250. The type 1 update
            // applies the same factor.
            userActivityNew.setDistance(distance * 10);
            userActivityNew.setCalories(calories);
            userActivityNew.setAdded_date(originalAddedDate);
            userActivityNew.setSynced_date(new Date());
            realm.commitTransaction();
        }

        else{
            Log.d(TAG,"date available updating user activity for:"+originalAddedDate);
            Logger.d(TAG,"Difference:"+dateDiff);

            // Any actionType other than 0 or 1 leaves an existing record untouched and posts
            // nothing.
            switch (actionType){
                case 0:
                    realm.beginTransaction();
                    //Marking as not synced when the step count changed
                    if(userActivity.getSteps() != steps){
                        userActivity.setSyncedWithServer(false);
                    }
                    userActivity.setSteps(steps);
                    userActivity.setCalories(calories);
                    realm.commitTransaction();
                    break;
                case 1:
                    realm.beginTransaction();
                    // Unlike a type 0 update, changing distance or active time does not reset the
                    // synced flag.
                    userActivity.setDistance(distance*10);
                    userActivity.setTotalActivityTime(activeMinutes);
                    realm.commitTransaction();

                    // Only today's record feeds the cached instant activity. The cache is replaced
                    // when it is absent or holds fewer steps than the record. For example, a
                    // cached 4000 against a record of 4200 is replaced, while a cached 4500 is
                    // kept.
                    if(DateUtils.isToday(originalAddedDate.getTime())){
                        KstepInstantActivity kstepInstantActivity = PrefUtils.fetchInstantActivityFromPref(this);
                        if (kstepInstantActivity != null) {
                            if(kstepInstantActivity.getSteps()<userActivity.getSteps()) {
                                // Values are read back from the record after the commit, so they
                                // include the distance and time just written and the steps from
                                // the last type 0 update.
                                saveInstantActivity(userActivity.getCalories(), userActivity.getSteps(), userActivity.getDistance(), userActivity.getTotalActivityTime());
                            }
                        } else {
                            saveInstantActivity(userActivity.getCalories(), userActivity.getSteps(), userActivity.getDistance(), userActivity.getTotalActivityTime());
                        }
                    }

                    // The event carries dateDiff so that listeners can tell which day finished.
                    // Inserting a new day record never reaches this line.
                    EventBus.getDefault().post(new KstepDailyUserActivityEvent(BleStatus.SUCCESS,dateDiff));
                    break;
            }

        }


        realm.close();


    }

    /**
     * Inserts or updates one ActivityDetails row, keyed by day and 15-minute slot index. Type 0
     * writes step data, other types write sleep qualities, and every write marks the row unsynced.
     * After the realm closes, slot 95 triggers the daily completion event.
     */
    private void handleActionSaveActivityDetails(int steps, int calories,int distance, int activeMinutes,int timeSlot,String addedDate,int activityType,int [] sleepQualities,int dateDiff) {


            Log.d(TAG,"saving activity details for:"+addedDate);
            Date originalAddedDate=DateUtil.stringToDate(addedDate,"dd-MM-yyyy");
            Realm realm = Realm.getInstance(this);
            // Rows are looked up by day plus slot, so this method keeps at most one row per slot
            // for each day.
            ActivityDetails activityDetail = realm.where(ActivityDetails.class).equalTo("addedDate", originalAddedDate).equalTo("timeSlot", timeSlot).findFirst();
            if(activityDetail!=null){
                Log.d(TAG,"Slot Data available for:"+originalAddedDate+"updating..");

                if(activityType!=-1){
                    switch (activityType){
                        // default is listed first but still matches every type except 0. It
                        // updates only the eight sleep qualities and the unsynced flag, and leaves
                        // steps and other fields as they were.
                        default:
                            realm.beginTransaction();
                            activityDetail.setSyncedWithServer(false);
                            activityDetail.setSleepQuality1(sleepQualities[0]);
                            activityDetail.setSleepQuality2(sleepQualities[1]);
                            activityDetail.setSleepQuality3(sleepQualities[2]);
                            activityDetail.setSleepQuality4(sleepQualities[3]);
                            activityDetail.setSleepQuality5(sleepQualities[4]);
                            activityDetail.setSleepQuality6(sleepQualities[5]);
                            activityDetail.setSleepQuality7(sleepQualities[6]);
                            activityDetail.setSleepQuality8(sleepQualities[7]);
                            realm.commitTransaction();

                            break;
                        // Type 0 rewrites the step fields of the slot, resets its synced date to
                        // now and marks it unsynced. Distance is stored times ten.
                        case 0:
                            realm.beginTransaction();
                                activityDetail.setSyncedDate(new Date());
                                activityDetail.setAddedDate(originalAddedDate);
                                activityDetail.setSyncedWithServer(false);
                                activityDetail.setTimeSlot(timeSlot);
                                activityDetail.setCalories(calories);
                                activityDetail.setSteps(steps);
                                activityDetail.setDistance(distance * 10);
                            realm.commitTransaction();
                    }
                }
            }
            else{
                Log.d(TAG,"Slot Data not available for:"+originalAddedDate+"inserting..");
                if(activityType!=-1) {
                    switch (activityType) {
                        default:
                            realm.beginTransaction();
                            ActivityDetails activityDetails = realm.createObject(ActivityDetails.class);
                            // The new id is the current maximum id plus one, read inside the same
                            // transaction. For example, a maximum of 41 gives 42.
                            activityDetails.setId((realm.where(ActivityDetails.class).max("id").longValue() + 1));
                            activityDetails.setSyncedWithServer(false);
                            activityDetails.setSyncedDate(new Date());
                            activityDetails.setAddedDate(originalAddedDate);
                            activityDetails.setTimeSlot(timeSlot);
                            activityDetails.setSleepQuality1(sleepQualities[0]);
                            activityDetails.setSleepQuality2(sleepQualities[1]);
                            activityDetails.setSleepQuality3(sleepQualities[2]);
                            activityDetails.setSleepQuality4(sleepQualities[3]);
                            activityDetails.setSleepQuality5(sleepQualities[4]);
                            activityDetails.setSleepQuality6(sleepQualities[5]);
                            activityDetails.setSleepQuality7(sleepQualities[6]);
                            activityDetails.setSleepQuality8(sleepQualities[7]);
                            realm.commitTransaction();
                            break;
                        case 0:

                                realm.beginTransaction();
                                ActivityDetails newActivityDetail = realm.createObject(ActivityDetails.class);
                                // The same id scheme as the sleep branch, so both kinds of slot
                                // row share one id sequence.
                                newActivityDetail.setId((realm.where(ActivityDetails.class).max("id").longValue() + 1));
                                newActivityDetail.setSyncedWithServer(false);
                                newActivityDetail.setSyncedDate(new Date());
                                newActivityDetail.setAddedDate(originalAddedDate);
                                newActivityDetail.setTimeSlot(timeSlot);
                                newActivityDetail.setCalories(calories);
                                newActivityDetail.setSteps(steps);
                                newActivityDetail.setDistance(distance * 10);
                                realm.commitTransaction();
                            break;

                    }
                }

            }
            // The realm is closed before the event is posted. The event depends only on timeSlot,
            // so it fires for slot 95 even when type -1 wrote nothing.
            realm.close();
                // 95 is the last 15-minute slot of the day
                if(timeSlot==95)
                    EventBus.getDefault().post(new KstepDailyActivityDetailEvent(BleStatus.SUCCESS,dateDiff));

    }







    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any foreground notification together with the service.
        stopForeground(true);


    }

    /**
     * Runs after a successful slot upload and marks the unsynced ActivityDetails rows of each
     * uploaded day as synced. For today, only slots that have already ended are marked, so the
     * current slot, still collecting data, stays unsynced.
     */
    private void updateActivityDetails(ArrayList<BLEData> bleDataList){
        Realm realm = Realm.getInstance(this);
        for(BLEData bleData : bleDataList){
            // Uploaded items carry yyyy-MM-dd strings, while local rows are keyed by midnight
            // Dates built from dd-MM-yyyy, so each branch converts before querying.
            if(bleData.getAddedDateStr().equals(DateUtil.DateToString(new Date(), "yyyy-MM-dd"))){
                try {
                    // The format-and-parse round trip turns now into today's local midnight, the
                    // key form under which the save method stores rows.
                    RealmResults<ActivityDetails> activityDetailsRealmResults = realm.where(ActivityDetails.class).equalTo("syncedWithServer", false).equalTo("addedDate", new SimpleDateFormat("dd-MM-yyyy").parse(DateUtil.DateToString(new Date(), "dd-MM-yyyy"))).findAll();
                    // Walking from the end keeps the lower indices valid if the live result set
                    // shrinks as rows become synced.
                    for(int i=activityDetailsRealmResults.size()-1;i>=0;i--){
                        // At 14:37 the current slot is 58, so rows for slots 0 to 57 are marked
                        // and slot 58 keeps waiting.
                        if(getCurrentTimeSlot()>activityDetailsRealmResults.get(i).getTimeSlot()) {
                            Log.d(TAG, "SyncedWithserver setting true for date:" + activityDetailsRealmResults.get(i).getAddedDate());
                            ActivityDetails activityDetails = realm.where(ActivityDetails.class).equalTo("id", activityDetailsRealmResults.get(i).getId()).findFirst();
                            realm.beginTransaction();
                            activityDetails.setSyncedWithServer(true);
                            realm.commitTransaction();
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else {
                try{
                    // The yyyy-MM-dd string becomes a Date and is then round-tripped through
                    // dd-MM-yyyy to reach the same midnight key used when saving.
                    Date originalAddedDate = DateUtil.stringToDate(bleData.getAddedDateStr(), "yyyy-MM-dd");
                    RealmResults<ActivityDetails> activityDetailsRealmResults = realm.where(ActivityDetails.class).equalTo("syncedWithServer", false).equalTo("addedDate", new SimpleDateFormat("dd-MM-yyyy").parse(DateUtil.DateToString(originalAddedDate, "dd-MM-yyyy"))).findAll();
                    // For a past day every unsynced slot is marked, with no time check. A day
                    // repeated in the list finds nothing left to mark on its later passes.
                    for(int i=activityDetailsRealmResults.size()-1;i>=0;i--){
                        Log.d(TAG,"SyncedWithserver setting true for date:"+activityDetailsRealmResults.get(i).getAddedDate());
                        ActivityDetails activityDetails = realm.where(ActivityDetails.class).equalTo("id", activityDetailsRealmResults.get(i).getId()).findFirst();
                        realm.beginTransaction();
                        activityDetails.setSyncedWithServer(true);
                        realm.commitTransaction();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        realm.close();
    }


    /**
     * Runs after a successful daily upload and updates the UserActivity record of each uploaded
     * day. Past days are marked synced. A record dated today is set to unsynced even after the 200
     * reply, so only finished days end up marked as synced.
     */
    private void updateUserActivity(ArrayList<BLEDailyData> bleDailyData){

        Realm realm = Realm.getInstance(this);
        for(BLEDailyData dailyData : bleDailyData){
            String addedDateStr = null;
            try {
                //Converting from the server timestamp to dd-MM-yyyy format
                addedDateStr = new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(dailyData.getAdded_date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An entry whose timestamp fails to parse leaves addedDateStr null and is skipped. The
            // other entries are still handled.
            if(addedDateStr!=null){
                Date originalAddedDate=DateUtil.stringToDate(addedDateStr,"dd-MM-yyyy");

                if(originalAddedDate!=null){
                    // The comparison is between dd-MM-yyyy strings, so it matches on the local
                    // calendar day regardless of the server time of day.
                    if(DateUtil.DateToString(new Date(), "dd-MM-yyyy").equals(addedDateStr)){
                        Log.d(TAG,"DailySyncedWithserver setting true for date:"+addedDateStr);

                        UserActivity activity1 = realm.where(UserActivity.class).equalTo("added_date",originalAddedDate).findFirst();
                        if (activity1!=null) {
                            realm.beginTransaction();
                            activity1.setSyncedWithServer(false);
                            realm.commitTransaction();
                        }
                    }
                    else {
                        // Missing records are skipped. Nothing is inserted for a day that exists
                        // only on the server.
                        UserActivity activity = realm.where(UserActivity.class).equalTo("added_date", originalAddedDate ).findFirst();
                        if (activity!=null) {
                            realm.beginTransaction();
                            activity.setSyncedWithServer(true);
                            realm.commitTransaction();
                        }
                    }
                }
            }
        }
        realm.close();

    }

    /**
     * Runs after a successful Koaster daily upload against the Koaster helper's Realm. Unlike
     * updateUserActivity there is no exception for today, so every matching WaterAggregateData day
     * is marked synced.
     */
    private void updateKoasterDailyData(ArrayList<BLEDailyData> bleDailyData){

        Realm realm = Realm.getInstance(koasterBleHelper.baseRealmHelper.realmConfig);
        for(BLEDailyData dailyData : bleDailyData){
            String addedDateStr = null;
            try {
                //Converting from the server timestamp to dd-MM-yyyy format
                addedDateStr = new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(dailyData.getAdded_date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(addedDateStr!=null){
                // The server timestamp has already been reduced to a dd-MM-yyyy day string, which
                // this line turns into the midnight key used for added_date.
                Date originalAddedDate=DateUtil.stringToDate(addedDateStr,"dd-MM-yyyy");

                if(originalAddedDate!=null){

                        WaterAggregateData activity = realm.where(WaterAggregateData.class).equalTo("added_date", originalAddedDate ).findFirst();
                        if (activity!=null) {
                            realm.beginTransaction();
                            activity.setSyncedWithServer(true);
                            realm.commitTransaction();
                        }
                }
            }
        }
        realm.close();

    }

    /**
     * Runs after a successful Koaster slot upload and marks every unsynced WaterSlotData row of
     * each uploaded day as synced. Unlike updateActivityDetails there is no current-slot cutoff
     * for today.
     */
    private void updateKoasterSlotDetails(ArrayList<KoasterSlotData> bleDataList){
        Realm realm = Realm.getInstance(koasterBleHelper.baseRealmHelper.realmConfig);
        for(KoasterSlotData bleData : bleDataList){

                Date originalAddedDate;
                try {
                    originalAddedDate = DateUtil.stringToDate(bleData.getAddedDate(), "yyyy-MM-dd");

                    // The same midnight round trip as in updateActivityDetails. A ParseException
                    // only skips this entry, and the loop goes on with the next.
                    RealmResults<WaterSlotData> activityDetailsRealmResults = realm.where(WaterSlotData.class).equalTo("syncedWithServer", false).equalTo("added_date", new SimpleDateFormat("dd-MM-yyyy").parse(DateUtil.DateToString(originalAddedDate, "dd-MM-yyyy"))).findAll();
                    // Walks from the end so the indices stay valid if the live results shrink as
                    // rows are marked.
                    for(int i=activityDetailsRealmResults.size()-1;i>=0;i--){

                        WaterSlotData activityDetails = realm.where(WaterSlotData.class).equalTo("id", activityDetailsRealmResults.get(i).getId()).findFirst();
                        realm.beginTransaction();
                        activityDetails.setSyncedWithServer(true);
                        realm.commitTransaction();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

        }
        realm.close();
    }



    /**
     * Returns the index of the current 15-minute slot of the local day, from 0 at 00:00 to 95 at
     * 23:45. For example, 14:37 gives 37/15 = 2 plus 14*4 = 56, so 58.
     */
    private int getCurrentTimeSlot(){
        Calendar calendar = Calendar.getInstance();
        int currentHrs24=calendar.get(Calendar.HOUR_OF_DAY);

        int minutes=calendar.get(Calendar.MINUTE);
        // 15-minute slots, four per hour
        int currentTimeSlot=minutes/15;
        currentTimeSlot+=(currentHrs24*4);
        return currentTimeSlot;
    }

    /**
     * Builds a snapshot of today's totals, stamped with the current time, and stores it in
     * preferences. handleActionSaveUserActivity reads it back through PrefUtils to decide whether
     * a newer record should replace it. The distance passed in is the already scaled stored value.
     */
    private KstepInstantActivity saveInstantActivity(int kcal, int steps, int distance,int activeTime) {
        KstepInstantActivity instantActivity = new KstepInstantActivity();
        instantActivity.setAddedTime(System.currentTimeMillis());

        instantActivity.setCalorie(kcal);
        instantActivity.setDistance(distance);
        instantActivity.setSteps(steps);
        instantActivity.setActivityTime(activeTime);

        Gson gson = new Gson();
        Logger.d(TAG, "instantActivity:"+gson.toJson(instantActivity));
        PrefUtils.saveInstantActivity(this, instantActivity);
        return instantActivity;
    }
}
