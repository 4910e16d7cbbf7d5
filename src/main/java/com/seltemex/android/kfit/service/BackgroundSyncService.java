/*
 * Periodic GCM task that uploads local records not yet synced. onRunTask first tries to obtain the
 * Koaster BLE helper on Jelly Bean or later, then runs four passes in a fixed order: step activity
 * details, daily user activity, Koaster daily water totals and Koaster water slots. Each pass
 * queries Realm for rows whose syncedWithServer is false, copies them into plain transfer beans,
 * and hands a non-empty list to a static BLESyncService method. The first two passes use the
 * default Realm; the Koaster passes use the helper's own Realm configuration and do nothing when
 * no helper was obtained.
 */
package com.seltemex.android.kfit.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.seltemex.android.bleutils.KoasterBleHelper;
import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;
import com.seltemex.android.kfit.bean.ActivityDetails;
import com.seltemex.android.kfit.bean.BLEDailyData;
import com.seltemex.android.kfit.bean.BLEData;
import com.seltemex.android.kfit.bean.KoasterSlotData;
import com.seltemex.android.kfit.bean.UserActivity;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BackgroundSyncService extends GcmTaskService {

    private static final String TAG = BackgroundSyncService.class.getSimpleName();

    /**
     * Set only in onRunTask; stays null on older API levels or when getInstance throws, which
     * makes the two Koaster passes no-ops.
     */
    private KoasterBleHelper koasterBleHelper;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is refused by throwing; work arrives through onRunTask instead.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        if (CommonUtil.checkJellybeanVersion()) {
            try {
                // Any exception here is logged and swallowed so the non-Koaster passes still run.
                koasterBleHelper = KoasterBleHelper.getInstance(this);
            } catch (Exception e) {
                Logger.e(TAG + " Lower api device,it does't support Kstep", "" + e.toString());
            }
        } else
            Logger.e(TAG, "it is lower api so it does not support");

        // Passes run one after another; an uncaught exception in an earlier pass skips the later
        // ones.
        syncBleDataWithServer();
        syncBleDailyDataWithServer();
        syncKoasterDailyDataWithServer();
        syncKoasterSlotDataWithServer();
        // 0 is GcmNetworkManager.RESULT_SUCCESS, so the task reports success whatever the passes
        // did.
        return 0;
    }


    /**
     * Turns each unsynced ActivityDetails row into a BLEData bean with its time slot, steps,
     * distance, calories and eight sleep-quality values, then uploads the batch.
     */
    private void syncBleDataWithServer() {

        ArrayList<BLEData> bleDataList = new ArrayList<>();
        Realm realm;
        try {
            realm = Realm.getInstance(this);
        } catch (RealmMigrationNeededException r) {
            r.printStackTrace();
            // Deletes the default Realm file when its schema no longer matches, losing any
            // unsynced rows, then opens a fresh empty one.
            Realm.deleteRealm(new RealmConfiguration.Builder(getApplicationContext()).name("default.realm").build());

            realm = Realm.getInstance(this);
        }
        // Only rows not yet flagged as synced; this method does not change the flag.
        List<ActivityDetails> activityDetailsList =
                realm.where(ActivityDetails.class).equalTo("syncedWithServer", false).findAll();
        for (ActivityDetails activityDetails : activityDetailsList) {
            if (activityDetails != null) {
                // The date goes out as day-only text with pattern yyyy-MM-dd.
                String dateString = DateUtil.DateToString(activityDetails.getAddedDate(), "yyyy-MM-dd");
                Log.d(TAG, "Syncing data with server for the date:" + dateString);

                BLEData bleData = new BLEData();
                // Values are copied into a plain bean because Realm objects cannot be read after
                // realm.close below.
                bleData.setDistance(new Double(activityDetails.getDistance()));
                bleData.setSteps(new Long(activityDetails.getSteps()));
                bleData.setTimeSlot(activityDetails.getTimeSlot());
                bleData.setCalories(new Double(activityDetails.getCalories()));
                bleData.setSleepQuality1(activityDetails.getSleepQuality1());
                bleData.setSleepQuality2(activityDetails.getSleepQuality2());
                bleData.setSleepQuality3(activityDetails.getSleepQuality3());
                bleData.setSleepQuality4(activityDetails.getSleepQuality4());
                bleData.setSleepQuality5(activityDetails.getSleepQuality5());
                bleData.setSleepQuality6(activityDetails.getSleepQuality6());
                bleData.setSleepQuality7(activityDetails.getSleepQuality7());
                bleData.setSleepQuality8(activityDetails.getSleepQuality8());
                bleData.setAddedDateStr(dateString);
                bleDataList.add(bleData);
            }
        }
        // The realm is closed before the upload call, which receives only the detached beans.
        realm.close();
        if (!bleDataList.isEmpty()) {
            BLESyncService.syncWithServer(this, bleDataList);
        } else {
            Log.d(TAG, "No updated data no need to sync");
        }
    }

    /**
     * Builds BLEDailyData beans from UserActivity rows, copying id, steps, distance, calories,
     * total activity time and both timestamps, and uploads them as one batch.
     */
    private void syncBleDailyDataWithServer() {

        ArrayList<BLEDailyData> bleDailyDatas = new ArrayList<>();
        Realm realm;
        try {
            realm = Realm.getInstance(this);
        } catch (RealmMigrationNeededException r) {
            r.printStackTrace();
            Realm.deleteRealm(new RealmConfiguration.Builder(getApplicationContext()).name("default.realm").build());
            realm = Realm.getInstance(this);
        }

        // Same unsynced filter, applied to the per-day UserActivity rows.
        List<UserActivity> userActivityList =
                realm.where(UserActivity.class).equalTo("syncedWithServer", false).findAll();

        for (UserActivity userActivity : userActivityList) {
            if (userActivity != null) {
                String dateString = DateUtil.DateToString(userActivity.getAdded_date(), "yyyy-MM-dd");
                Log.d(TAG, "Syncing data with server for the date:" + dateString);

                BLEDailyData bleData = new BLEDailyData();
                if (userActivity.getAdded_date() != null) {
                    // Full timestamps use yyyy-MM-dd'T'HH:mm:ss.SSSZ in the device's time zone,
                    // with the offset written like +0530; a null date leaves the field unset.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    String dateString2 = df.format(userActivity.getAdded_date());
                    bleData.setAdded_date(dateString2);
                }
                bleData.setCalories(userActivity.getCalories());
                bleData.setDistance(userActivity.getDistance());
                bleData.setId(userActivity.getId());
                bleData.setSteps(userActivity.getSteps());
                if (userActivity.getSynced_date() != null) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    String dateString2 = df.format(userActivity.getSynced_date());
                    bleData.setSyncedDate(dateString2);
                }
                bleData.setTotalActivityTime(userActivity.getTotalActivityTime());
                bleDailyDatas.add(bleData);
            }
        }
        realm.close();
        if (!bleDailyDatas.isEmpty()) {
            BLESyncService.syncDailyDataWithServer(this, bleDailyDatas);
        } else {
            Log.d(TAG, "No updated data no need to sync");
        }
    }


    private void syncKoasterDailyDataWithServer() {

        if (koasterBleHelper != null) {
            // The Koaster data lives in a separate Realm whose configuration comes from the
            // helper, so no migration fallback applies here.
            Realm realm = Realm.getInstance(koasterBleHelper.baseRealmHelper.realmConfig);
            ArrayList<BLEDailyData> bleDailyDatas = new ArrayList<>();
            List<WaterAggregateData> waterAggregateDatas =
                    realm.where(WaterAggregateData.class).equalTo("syncedWithServer", false).findAll();
            for (WaterAggregateData userActivity : waterAggregateDatas) {
                if (userActivity != null) {
                    DateUtil.DateToString(userActivity.getAdded_date(), "yyyy-MM-dd");

                    BLEDailyData bleData = new BLEDailyData();
                    if (userActivity.getAdded_date() != null) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        String dateString2 = df.format(userActivity.getAdded_date());
                        bleData.setAdded_date(dateString2);
                    }
                    bleData.setId(userActivity.getId());
                    if (userActivity.getSynced_date() != null) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        String dateString2 = df.format(userActivity.getSynced_date());
                        bleData.setSyncedDate(dateString2);
                    }
                    // Daily water totals map fill to waterAdded and consumption to waterConsumed;
                    // steps, distance and calories stay unset.
                    bleData.setWaterAdded(userActivity.getTotal_fill());
                    bleData.setWaterConsumed(userActivity.getTotal_consumed());
                    bleDailyDatas.add(bleData);
                }
            }
            if (!bleDailyDatas.isEmpty()) {
                BLESyncService.syncKoasterDailyDataWithServer(this, bleDailyDatas);
            } else {
                Log.d(TAG, "No updated data for koaster so no need to sync");
            }
            // Here the realm stays open until after the upload call returns.
            realm.close();
        }

    }

    /**
     * Builds one KoasterSlotData bean per unsynced WaterSlotData row and uploads the batch,
     * reading from the helper's Realm.
     */
    private void syncKoasterSlotDataWithServer() {
        if (koasterBleHelper != null) {
            ArrayList<KoasterSlotData> koasterSlotDatas = new ArrayList<>();
            Realm realm = Realm.getInstance(koasterBleHelper.baseRealmHelper.realmConfig);
            List<WaterSlotData> WaterSlotDatas =
                    realm.where(WaterSlotData.class).equalTo("syncedWithServer", false).findAll();

            for (WaterSlotData userActivity : WaterSlotDatas) {
                if (userActivity != null) {
                    DateUtil.DateToString(userActivity.getAdded_date(), "yyyy-MM-dd");
                    // Slot beans carry the time slot, both water totals and the added timestamp,
                    // but no id or synced date.
                    KoasterSlotData bleData = new KoasterSlotData();
                    bleData.setWaterConsumed(userActivity.getTotal_consumed());
                    bleData.setWaterAdded(userActivity.getTotal_fill());
                    bleData.setTimeSlot(userActivity.getTime_slot());
                    if (userActivity.getAdded_date() != null) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        String dateString2 = df.format(userActivity.getAdded_date());
                        bleData.setAddedDate(dateString2);
                    }
                    koasterSlotDatas.add(bleData);
                }
            }
            realm.close();
            if (!koasterSlotDatas.isEmpty()) {
                BLESyncService.koasterSlotDatasyncWithServer(this, koasterSlotDatas);
            } else {
                Log.d(TAG, "No updated slot data");
            }
        }
    }
}
