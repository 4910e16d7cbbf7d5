/*
 * Keeps Koaster water-consumption readings in a Realm database, with one daily total per
 * added_date and one record per time slot of a day. Writes are insert-or-update transactions whose
 * outcome goes to the listener held by the base class, and the request number is turned into a
 * date by counting that many days back from now. Queries read either table by exact date, by a
 * date range or by the latest stored day. Each method takes its own Realm instance from
 * realmConfig rather than using the realm field the constructor opens.
 */
package com.seltemex.android.bleutils.helper;

import android.content.Context;

import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.bleutils.model.BleDeviceType;
import com.seltemex.android.bleutils.model.KoasterResponse;
import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;

/**
 * Purpose - Realm helper for the Koaster water consumption data
 */
public class KoasterRealmHelper extends BaseRealmHelper{

    private static final String TAG = KstepRealmHelper.class.getSimpleName();

    public KoasterRealmHelper(Context context, RealmResponseListener realmResponseListener){
        super(context, BleDeviceType.KOASTRE, realmResponseListener);
        // Opening here sets the inherited realm field, so close() has an instance to release.
        open();
    }

    /**
     * method to get the user activity based on a given date
     */
    public WaterAggregateData getUserActivity(Date _date){
        // Matches added_date exactly, time included, and returns null when no daily record has
        // that date.
        Realm realmInstance = Realm.getInstance(realmConfig);
        WaterAggregateData mWaterAggregateData = realmInstance.where(WaterAggregateData.class).equalTo("added_date", _date).findFirst();
        return mWaterAggregateData;
    }

    /**
     * method to remove old data from the device
     */
    public void removeOldData(){

        Realm realm = Realm.getInstance(realmConfig);
        // Every row of both tables is deleted inside one transaction, so totals and slots are
        // cleared together or not at all.
        realm.beginTransaction();
        RealmResults<WaterAggregateData> results = realm.where(WaterAggregateData.class).findAll();
        results.clear();

        RealmResults<WaterSlotData> resultsData1 = realm.where(WaterSlotData.class).findAll();
        resultsData1.clear();
        realm.commitTransaction();

    }

    /**
     * method to insert / update the user daily aggregated data.
     */
    public void saveUserActivity(final WaterAggregateData mWaterAggregateData, final Date date, final int reqNo){

        // Insert-or-update keyed on the date argument; reqNo only shapes the response sent to the
        // listener afterwards.
        Realm realmInstance = Realm.getInstance(realmConfig);
        realmInstance.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                WaterAggregateData data = realm.where(WaterAggregateData.class).equalTo("added_date", date).findFirst();
                // An existing day is marked unsynced only when its total changes; a change in
                // calories alone leaves the flag as it was.
                if (data != null) {
                    if (data.getTotal_consumed() != mWaterAggregateData.getTotal_consumed())
                        data.setSyncedWithServer(false);

                    data.setTotal_consumed(mWaterAggregateData.getTotal_consumed());
                    data.setCalories(mWaterAggregateData.getCalories());

                    data.setAdded_date(mWaterAggregateData.getAdded_date());
                    // synced_date is refreshed on every write, so it records the latest save
                    // rather than the first.
                    data.setSynced_date(new Date());

                } else {
                    WaterAggregateData mData = realm.createObject(WaterAggregateData.class);
                    // The id is the table's largest id plus one, read after the new row is
                    // created; a largest id of 41 gives 42.
                    long id = realm.where(WaterAggregateData.class).max("id").longValue();
                    mData.setId(id + 1);
                    mData.setTotal_consumed(mWaterAggregateData.getTotal_consumed());
                    mData.setSyncedWithServer(false);

                    mData.setCalories(mWaterAggregateData.getCalories());
                    mData.setAdded_date(mWaterAggregateData.getAdded_date());
                    mData.setSynced_date(new Date());

                }

            }

        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {

                // Success and failure send the same command tag and the same date,
                // calculateDate(reqNo), so reqNo 3 reports a date three days before now; only
                // isSuccess differs.
                KoasterResponse response = new KoasterResponse();
                Date thisDate = DateUtil.calculateDate(reqNo);
                response.setAddedDate(thisDate);
                response.setIsSuccess(true);
                response.setRequestNo(reqNo);
                realmResponseListener.onRealmResponse(response, BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY);
            }

            @Override
            public void onError(Exception e) {
                KoasterResponse response = new KoasterResponse();
                Date thisDate = DateUtil.calculateDate(reqNo);
                response.setAddedDate(thisDate);
                response.setIsSuccess(false);
                response.setRequestNo(reqNo);
                realmResponseListener.onRealmResponse(response, BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY);
                // On failure the listener is told first and the stack trace is printed afterwards.
                e.printStackTrace();
            }
        });


    }

    /**
     *
     * method to insert/update the details
     */
    public void handleActionSaveActivityDetails(final WaterSlotData waterSlotData, final Date date, final int reqNo) {


        Realm realmInstance = Realm.getInstance(realmConfig);
        Logger.d(TAG, "saving activity details for:" + waterSlotData.getAdded_date());

        realmInstance.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The lookup uses the slot's own added_date and time_slot, and a null result
                // selects the insert branch.
                WaterSlotData data = realm.where(WaterSlotData.class).equalTo("added_date", waterSlotData.getAdded_date()).equalTo("time_slot", waterSlotData.getTime_slot()).findFirst();
                if(data!=null){

                    Logger.d(TAG, "Slot Data available for:" + waterSlotData.getAdded_date()+"updating..");

                    data.setSynced_date(new Date());
                    data.setAdded_date(waterSlotData.getAdded_date());
                    // This check compares the raw incoming total, before the 60000 cap below is
                    // applied.
                    if(waterSlotData.getTotal_consumed()!=data.getTotal_consumed())
                        data.setSyncedWithServer(false);
                    data.setTime_slot(waterSlotData.getTime_slot());
                    data.setCalories(waterSlotData.getCalories());

                    // Totals above 60000 are stored as 0, so 65535 becomes 0 while 60000 is kept.
                    if(waterSlotData.getTotal_consumed() > 60000)
                        data.setTotal_consumed(0);
                    else
                        data.setTotal_consumed(waterSlotData.getTotal_consumed());


                }else{
                    Logger.d(TAG, "Slot Data not available for:" + waterSlotData.getAdded_date()+"inserting..");

                    WaterSlotData mData = realm.createObject(WaterSlotData.class);
                    // Same id rule as the daily rows: the largest existing id plus one.
                    long id = realm.where(WaterSlotData.class).max("id").longValue();
                    mData.setId(id + 1);
                    mData.setSyncedWithServer(false);
                    mData.setSynced_date(new Date());
                    mData.setAdded_date(waterSlotData.getAdded_date());
                    mData.setTime_slot(waterSlotData.getTime_slot());
                    mData.setCalories(waterSlotData.getCalories());
                    if(waterSlotData.getTotal_consumed() > 60000)
                        mData.setTotal_consumed(0);
                    else
                        mData.setTotal_consumed(waterSlotData.getTotal_consumed());
                }
                // slot 95 is the last slot of the day
                if (waterSlotData.getTime_slot() == 95) {
                    Logger.d(TAG, "Successfully got the data for the day:" + waterSlotData.getAdded_date());

                }

            }

        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                // Only slot 95 produces a listener call, so saving a day's slots yields a single
                // success response, tagged as detailed current-date activity.
                if (waterSlotData.getTime_slot() == 95) {
                    Logger.d(TAG, " Activity details inserted Successfully");

                    KoasterResponse response = new KoasterResponse();
                    Date thisDate = DateUtil.calculateDate(reqNo);
                    response.setAddedDate(thisDate);
                    response.setIsSuccess(true);
                    response.setRequestNo(reqNo);
                    realmResponseListener.onRealmResponse(response, BleCommands.KSTEP_DETAILED_CURRENT_DATE_ACTIVITY);
                }

            }

            @Override
            public void onError(Exception e) {
            }
        });

    }


    /**
     * method to get the history based on date argument
     */
    public RealmResults<WaterAggregateData> fetchUserActivityWeeklyListFromDB(Date date) {
        Realm realmInstance = Realm.getInstance(realmConfig);

        Calendar now = Calendar.getInstance();
        now.setTime(date);

        // Going back six days makes the inclusive range cover seven calendar days, for example Nov
        // 1 to Nov 7 for Nov 7; the time of day on date carries over to the start.
        now.add(Calendar.DAY_OF_MONTH, -6);
        Date beforeSevenDays = now.getTime();

        Logger.d("beforeSevenDays",  beforeSevenDays.toString());

        RealmResults<WaterAggregateData> resultsUserActivity =
                realmInstance.where(WaterAggregateData.class).between("added_date", beforeSevenDays, date).findAll();

        return resultsUserActivity;
    }

    // fetching the monthly data

    /**
     * method to fetch the month history based on the given argument date
     */
    public RealmResults<WaterAggregateData> fetchUserActivityListFromDBmonthly(Date date){
        Realm realmInstance = Realm.getInstance(realmConfig);

        Calendar now = Calendar.getInstance();
        now.setTime(date);
        // The window starts one calendar month earlier, so Mar 15 gives Feb 15 to Mar 15, and Mar
        // 31 starts on Feb 28 or 29 because Calendar clamps the day.
        now.add(Calendar.MONTH,-1);
        Date beforeSevenDays = now.getTime();

        RealmResults<WaterAggregateData> resultsUserActivity =
                realmInstance.where(WaterAggregateData.class).between("added_date", beforeSevenDays,date).findAll();

        return resultsUserActivity;
    }

    /**
     * method to fetch today's aggregated data
     */
    public WaterAggregateData fetchUserActivityListFromDBToday(){

        Realm realmInstance = Realm.getInstance(realmConfig);
        // Formatting now as dd-MM-yyyy and parsing it back drops the time, giving today at
        // midnight, the value added_date must equal to match.
        Date date = DateUtil.stringToDate(DateUtil.DateToString(new Date(), Constants.DATE_FORMAT_DD_MM_YYYY), Constants.DATE_FORMAT_DD_MM_YYYY);
        WaterAggregateData mWaterAggregateData = realmInstance.where(WaterAggregateData.class).equalTo("added_date", date).findFirst();

        return mWaterAggregateData;

    }

    /**
     * method to fetch today's slot details data
     */
    public RealmResults<WaterSlotData> fetchWaterSlotDataListFromDB(){

        Realm realmInstance = Realm.getInstance(realmConfig);
        // Uses the same midnight-of-today value as the daily lookup and returns every slot stored
        // for today.
        Date date = DateUtil.stringToDate(DateUtil.DateToString(new Date(), Constants.DATE_FORMAT_DD_MM_YYYY), Constants.DATE_FORMAT_DD_MM_YYYY);
        RealmResults<WaterSlotData> mWaterSlotDatas = realmInstance.where(WaterSlotData.class).equalTo("added_date", date).findAll();

        return mWaterSlotDatas;

    }

    /**
     * method to get the number of days between the latest stored day and today, at most 29
     */
    public int getDifferenceBetweenLastSyncAndCurrentDay() {
        Realm realmInstance = Realm.getInstance(realmConfig);
        Long lastSyncAddedDate = 0L;
        // With no rows the result stays 29; otherwise it is the whole days between now and the
        // latest added_date, capped at 29, so a day 5 days and 3 hours old gives 5 and one 40 days
        // old gives 29.
        Long days = 29L;
        RealmResults<WaterAggregateData> results = realmInstance.where(WaterAggregateData.class).findAll();
        // Sorting in place puts the most recent added_date first, which first() then picks.
        results.sort("added_date", Sort.DESCENDING);
        WaterAggregateData mWaterAggregateData = null;
        if (results != null && !results.isEmpty()) {
            mWaterAggregateData = results.first();
            if (mWaterAggregateData != null) {
                lastSyncAddedDate = mWaterAggregateData.getAdded_date().getTime();
                days = DateUtil.daysBetween(new Date(), new Date(lastSyncAddedDate));
            }
        }
        if (days > 29)
            days = 29L;
        return days.intValue() ;
    }

    /**
     * method to fetch the last sync with app date from the device
     */
    public Date getLastSynDateWithTime() {
        // Returns the synced_date of the day with the latest added_date, not the newest
        // synced_date across rows, or null when the table is empty.
        Date syncedDate = null;
        Realm realmInstance = Realm.getInstance(realmConfig);
        RealmResults<WaterAggregateData> results = realmInstance.where(WaterAggregateData.class).findAll();
        results.sort("added_date", Sort.DESCENDING);
        WaterAggregateData mWaterAggregateData = null;
        if (results != null && !results.isEmpty()) {
            mWaterAggregateData = results.first();
            if (mWaterAggregateData != null) {
                syncedDate = mWaterAggregateData.getSynced_date();

            }
        }

        return syncedDate;
    }

    /**
     * method to restore data on to the device
     */
    public void restoreUserActivity(final WaterAggregateData mWaterAggregateData, final Date date){

        Realm realmInstance = Realm.getInstance(realmConfig);
        // The same date-keyed upsert as saveUserActivity, except that the row is always marked
        // unsynced and the outcome is only logged.
        realmInstance.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                WaterAggregateData data = realm.where(WaterAggregateData.class).equalTo("added_date", date).findFirst();
                if (data != null) {
                    Logger.d(TAG, "date available updating user activity for:" + String.valueOf(date));
                    data.setTotal_consumed(mWaterAggregateData.getTotal_consumed());
                    data.setSyncedWithServer(false);
                    data.setCalories(mWaterAggregateData.getCalories());
                    data.setAdded_date(mWaterAggregateData.getAdded_date());
                    data.setSynced_date(new Date());

                } else {
                    Logger.d(TAG, "data not available inserting user activity on date:"+new Date()+" for:" + String.valueOf(date));
                    WaterAggregateData mData = realm.createObject(WaterAggregateData.class);
                    mData.setTotal_consumed(mWaterAggregateData.getTotal_consumed());
                    mData.setSyncedWithServer(false);
                    mData.setCalories(mWaterAggregateData.getCalories());
                    mData.setAdded_date(mWaterAggregateData.getAdded_date());
                    mData.setSynced_date(new Date());

                }

            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "successfully restoring");
            }

            @Override
            public void onError(Exception e) {
                Logger.d(TAG, "failed restoring");

            }
        });

    }

    /**
     * method to fetch the all history data from  the device
     */
    public RealmResults<WaterAggregateData> fetchUserActivityAllDeviceData(){
        Realm realmInstance =  Realm.getInstance(realmConfig);
        // Returns every daily record in the table, with no sort order requested.
        RealmResults<WaterAggregateData> resultsUserActivity = realmInstance.where(WaterAggregateData.class).findAll();

        return resultsUserActivity;
    }

}
