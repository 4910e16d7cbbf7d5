/*
 * Stores step, calorie, distance and sleep data in Realm and reports each outcome to the
 * realmResponseListener set up by the constructor. saveUserActivity upserts one daily-totals row
 * per parsed date. saveActivityDetails upserts one row per date and time slot, holding step
 * metrics or eight sleep values. fetchUserActivity runs a background range query and hands back a
 * list. Both save methods parse a "dd-MM-yyyy" timestamp first and match rows on that exact Date,
 * and every method uses the inherited realm field, which the constructor opens before any call can
 * be made.
 */
package com.seltemex.android.bleutils.helper;

import android.content.Context;
import android.util.Log;

import com.seltemex.android.bleutils.model.BleActivityDetails;
import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.bleutils.model.BleDeviceType;
import com.seltemex.android.bleutils.model.BleUserActivity;
import com.seltemex.android.bleutils.model.KstepResponse;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KstepRealmHelper extends BaseRealmHelper {
    private static final String TAG = KstepRealmHelper.class.getSimpleName();
    /**
     * Date of the latest saveUserActivity call; each call's transaction and callbacks use their
     * own copy of it.
     */
    Date addedDate;

    /**
     * Registers the helper under BleDeviceType.KSTEP and calls open() at once, so no save or fetch
     * can run before it.
     */
    public KstepRealmHelper(Context context, RealmResponseListener realmResponseListener) {
        super(context, BleDeviceType.KSTEP, realmResponseListener);
        open();
    }


    //saving user activity
    public void saveUserActivity(final int requestNo, final int userActivityResponseType, final int steps, final int calories, final int distance, final int activeMinutes, String timeStamp) {
        // Rows are matched with equalTo on this parsed Date, so any two timestamps that parse to
        // the same value update one shared row instead of adding a second.
        final Date addedDate = this.addedDate = DateUtil.stringToDate(timeStamp, "dd-MM-yyyy");
        // The callback argument receives onSuccess or onError once the transaction finishes, and
        // echoes the captured request number and date so the listener can match the reply to its
        // call.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                BleUserActivity bleUserActivity = realm.where(BleUserActivity.class).equalTo("added_date", addedDate).findFirst();
                if (bleUserActivity != null) {
                    Log.d(TAG, "date available updating user activity for:" + addedDate);
                    // On an existing row, userActivityResponseType picks which pair of columns to
                    // overwrite: 0 sets steps and calories, 1 sets distance and active minutes,
                    // and any other value writes nothing yet still ends in onSuccess. Updates
                    // leave syncedWithServer and synced_date as they were.
                    switch (userActivityResponseType) {
                        case 0:
                            bleUserActivity.setSteps(steps);
                            bleUserActivity.setCalories(calories);
                            break;
                        case 1:
                            // Distance is stored as ten times the reported value, e.g. 123 becomes
                            // 1230; the insert branch and saveActivityDetails apply the same
                            // factor, so stored values share one scale.
                            bleUserActivity.setDistance(distance * 10);
                            bleUserActivity.setTotalActivityTime(activeMinutes);
                            break;
                    }

                } else {
                    Log.d(TAG, "data not available inserting user activity on date:" + new Date() + " for:" + addedDate);
                    // With no row for the date, all four metrics are written at once whatever
                    // userActivityResponseType says, so the first call for a day fills every
                    // column from its arguments. id is never set and keeps its default of 0, and
                    // synced_date records the insert time rather than the activity day.
                    BleUserActivity userActivity = realm.createObject(BleUserActivity.class);
                    userActivity.setSteps(steps);
                    userActivity.setSyncedWithServer(false);
                    userActivity.setTotalActivityTime(activeMinutes);
                    userActivity.setDistance(distance * 10);
                    userActivity.setCalories(calories);
                    userActivity.setAdded_date(addedDate);
                    userActivity.setSynced_date(new Date());
                }
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "User Activity inserted Successfully");
                KstepResponse koasterResponse = new KstepResponse();
                koasterResponse.setAddedDate(addedDate);
                koasterResponse.setIsSuccess(true);
                koasterResponse.setRequestNo(requestNo);
                realmResponseListener.onRealmResponse(koasterResponse, BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY);
            }

            @Override
            public void onError(Exception e) {
                KstepResponse koasterResponse = new KstepResponse();
                koasterResponse.setAddedDate(addedDate);
                koasterResponse.setIsSuccess(false);
                koasterResponse.setRequestNo(requestNo);
                realmResponseListener.onRealmResponse(koasterResponse, BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY);
                e.printStackTrace();
            }
        });

    }

    /**
     * Synchronous lookup returning the first BleUserActivity whose added_date equals date exactly,
     * or null when none does; pass a Date built the way saveUserActivity parses its timestamp, or
     * nothing will match.
     */
    public BleUserActivity getUserActivity(Date date) {
        return realm.where(BleUserActivity.class).equalTo("added_date", date).findFirst();

    }


    //saving per-slot activity details
    public void saveActivityDetails(final int reqNo, final int steps, final int calories, final int distance, final int totalActivityTime, final int timeSlot, String timeStamp, final int dataType, final int[] sleepQualities) {
        final Date addedDate = DateUtil.stringToDate(timeStamp, "dd-MM-yyyy");
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Matching on date and slot together keeps one row per pair, as long as every
                // write goes through this method.
                BleActivityDetails activityDetails = realm.where(BleActivityDetails.class).equalTo("addedDate", addedDate).equalTo("timeSlot", timeSlot).findFirst();
                if (activityDetails != null) {
                    //if date is available update the data in the respective columns
                    Log.d(TAG, "Slot Data available for:" + addedDate + "updating..");
                    // dataType -1 writes nothing, but the empty transaction still completes and,
                    // for slot 95, still sends a success reply; 0 writes step metrics and any
                    // other value writes sleep values.
                    if (dataType != -1) {
                        if (dataType == 0) {
                            // A step update refreshes syncedDate and clears the sync flag;
                            // addedDate and timeSlot are rewritten with the values just matched,
                            // so they do not change.
                            activityDetails.setSyncedDate(new Date());
                            activityDetails.setAddedDate(addedDate);
                            activityDetails.setSyncedWithServer(false);
                            activityDetails.setTimeSlot(timeSlot);
                            activityDetails.setCalories(calories);
                            activityDetails.setSteps(steps);
                            activityDetails.setDistance(distance * 10);
                        } else {
                            //update the sleep
                            activityDetails.setSyncedWithServer(false);
                            // sleepQualities must hold at least eight entries, read from index 0
                            // to 7; a shorter array throws ArrayIndexOutOfBoundsException inside
                            // the transaction, and the empty onError below sends no reply.
                            activityDetails.setSleepQuality1(sleepQualities[0]);
                            activityDetails.setSleepQuality2(sleepQualities[1]);
                            activityDetails.setSleepQuality3(sleepQualities[2]);
                            activityDetails.setSleepQuality4(sleepQualities[3]);
                            activityDetails.setSleepQuality5(sleepQualities[4]);
                            activityDetails.setSleepQuality6(sleepQualities[5]);
                            activityDetails.setSleepQuality7(sleepQualities[6]);
                            activityDetails.setSleepQuality8(sleepQualities[7]);
                        }
                    }
                } else {
                    //date is not available create the data in the columns
                    Log.d(TAG, "Slot Data not available for:" + addedDate + "inserting..");
                    if (dataType != -1) {
                        if (dataType == 0) {
                            //insert steps
                            BleActivityDetails activityDetails1 = realm.createObject(BleActivityDetails.class);
                            // The id is the current maximum plus one. createObject has already
                            // added this row with id 0, so max never returns null: the first row
                            // ever gets 1, and with ids up to 41 the next gets 42.
                            activityDetails1.setId((Long) realm.where(BleActivityDetails.class).max("id") + 1L);
                            activityDetails1.setSyncedWithServer(false);
                            activityDetails1.setSyncedDate(new Date());
                            activityDetails1.setAddedDate(addedDate);
                            activityDetails1.setTimeSlot(timeSlot);
                            activityDetails1.setCalories(calories);
                            activityDetails1.setSteps(steps);
                            activityDetails1.setDistance(distance * 10);
                        } else {
                            //insert sleep
                            BleActivityDetails activityDetails1 = realm.createObject(BleActivityDetails.class);
                            // Sleep rows use the same id scheme and keep steps, calories and
                            // distance at 0 until a step write for the same date and slot.
                            activityDetails1.setId((Long) realm.where(BleActivityDetails.class).max("id") + 1L);
                            activityDetails1.setSyncedWithServer(false);
                            activityDetails1.setSyncedDate(new Date());
                            activityDetails1.setAddedDate(addedDate);
                            activityDetails1.setTimeSlot(timeSlot);
                            activityDetails1.setSleepQuality1(sleepQualities[0]);
                            activityDetails1.setSleepQuality2(sleepQualities[1]);
                            activityDetails1.setSleepQuality3(sleepQualities[2]);
                            activityDetails1.setSleepQuality4(sleepQualities[3]);
                            activityDetails1.setSleepQuality5(sleepQualities[4]);
                            activityDetails1.setSleepQuality6(sleepQualities[5]);
                            activityDetails1.setSleepQuality7(sleepQualities[6]);
                            activityDetails1.setSleepQuality8(sleepQualities[7]);
                        }
                    }
                }
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                // Only a write for slot 95 sends a reply; every other slot succeeds silently, so a
                // caller sending slots in ascending order hears back once, after the last one.
                if (timeSlot == 95) {
                    Logger.d(TAG, " Activity details inserted Successfully");
                    KstepResponse koasterResponse = new KstepResponse();
                    koasterResponse.setAddedDate(addedDate);
                    koasterResponse.setIsSuccess(true);
                    koasterResponse.setRequestNo(reqNo);
                    realmResponseListener.onRealmResponse(koasterResponse, BleCommands.KSTEP_DETAILED_CURRENT_DATE_ACTIVITY);
                }
            }

            // Failures are not passed to the listener, so a failed write for slot 95 gets no reply
            // at all.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    //    fetch user activity metrics from the database
    public void fetchUserActivity(Date date, Date date1) {
        // findAllAsync returns at once with results that load in the background; the change
        // listener below fires when they are ready.
        final RealmResults<BleUserActivity> userActivities = realm.where(BleUserActivity.class).between("added_date", date, date1).findAllAsync();

        userActivities.addChangeListener(new RealmChangeListener() {
            @Override
            public void onChange() {
                Logger.d(TAG, "fetchUserActivity onChange called");
                // Removing the listener on its first call makes each fetch deliver exactly one
                // reply, even if matching rows change later.
                userActivities.removeChangeListener(this);
                // The list is a plain copy, but each element is still a managed Realm object tied
                // to this realm and its thread.
                List<BleUserActivity> results = new ArrayList<>();
                if (userActivities != null)
                    for (BleUserActivity userActivity : userActivities)
                        results.add(userActivity);
                KstepResponse koasterResponse = new KstepResponse();
                koasterResponse.setUserActivities(results);
                realmResponseListener.onRealmResponse(koasterResponse, BleCommands.FETCH_KSTEP_USER_ACTIVITY);

            }
        });

    }
}
