/*
 * Exercises the periodic background upload. Band step and sleep slots, day totals, and water rows
 * kept in a separate Realm are stored locally, then the task is run as the scheduler would run it.
 * The bodies posted to a scripted backend and the synced flags left in Realm are then checked.
 * runTask() starts the service with the task-execute action, runs the services it started and
 * waits for replies through settle(), so each test stores data, scripts answers, then runs the
 * task. A reply id of 200 counts as success for slots and a code of 200 for day totals.
 */
package com.seltemex.android.kfit.service;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.gcm.GcmTaskService;
import com.seltemex.android.bleutils.KoasterBleHelper;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.bleutils.model.WaterAggregateData;
import com.seltemex.android.bleutils.model.WaterSlotData;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.bean.ActivityDetails;
import com.seltemex.android.kfit.bean.UserActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncServiceTest {

    /**
     * yesterday is exactly one day before today; tests use it for finished rows, while today's
     * rows can still change.
     */
    private final Date today = new Date();
    private final Date yesterday = DateUtil.getPreviousDate(today, 1);

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetAppState();
        app = RuntimeEnvironment.getApplication();
        backend = AppTestSupport.backend();
    }

    @Test
    public void unsyncedStepRowsAreUploadedAndMarkedSynced() throws Exception {
        // Stores two slots (yesterday's 40 and today's 95) and two day totals, and the scripted
        // replies say both uploads succeeded.
        saveBandData();
        backend.answer("POST", "/v1/sync/ble", "{\"id\":200,\"name\":\"Synced\"}");
        backend.answer("POST", "/v1/sync/ble/daily", "{\"code\":200,\"message\":\"Synced\"}");

        runTask();

        // Unsynced slots go in one JSON array with yesterday's slot first. Its date is sent as
        // year-month-day, although it was saved as day-month-year.
        JSONArray slots = new JSONArray(AppTestSupport.first(backend, "/v1/sync/ble").body);
        assertEquals(2, slots.length());
        assertEquals(DateUtil.DateToString(yesterday, "yyyy-MM-dd"), slots.getJSONObject(0).getString("addedDateStr"));
        assertEquals(40, slots.getJSONObject(0).getInt("timeSlot"));
        assertEquals(500, slots.getJSONObject(0).getInt("steps"));
        // Both day totals are posted together in one array to the daily route.
        assertEquals(2, new JSONArray(AppTestSupport.first(backend, "/v1/sync/ble/daily").body).length());

        Realm realm = Realm.getInstance(app);
        assertTrue(slot(realm, 40).isSyncedWithServer());
        // Today's last slot and today's total can still grow, so they are sent again next time.
        assertFalse(slot(realm, 95).isSyncedWithServer());
        assertTrue(day(realm, yesterday).isSyncedWithServer());
        assertFalse(day(realm, today).isSyncedWithServer());
        realm.close();
    }

    @Test
    public void sleepReadAgainForAnUploadedSlotIsUploadedAgain() throws Exception {
        String yesterdayText = DateUtil.DateToString(yesterday, "dd-MM-yyyy");
        // Slot 8 of yesterday is stored with every sleep value at 1 and uploaded once.
        BLESyncService.saveActivityDetails(app, 0, 0, 0, 0, 8, yesterdayText, 1, new int[]{1, 1, 1, 1, 1, 1, 1, 1}, 1);
        AppTestSupport.runStartedServices();
        backend.answer("POST", "/v1/sync/ble", "{\"id\":200,\"name\":\"Synced\"}");
        runTask();

        // The same slot is read again with every value at 3. The last body posted must carry the
        // new value, so a re-read slot is sent again even after a successful upload.
        BLESyncService.saveActivityDetails(app, 0, 0, 0, 0, 8, yesterdayText, 1, new int[]{3, 3, 3, 3, 3, 3, 3, 3}, 1);
        AppTestSupport.runStartedServices();
        runTask();

        JSONArray slots = new JSONArray(AppTestSupport.lastOrNull(backend, "/v1/sync/ble").body);
        assertEquals(3, slots.getJSONObject(0).getInt("sleepQuality1"));
    }

    @Test
    public void rowsStayUnsyncedWhenTheServerRefusesThem() throws Exception {
        saveBandData();
        // A reply id and code of 500 count as refusal, so the synced flags checked below stay
        // false.
        backend.answer("POST", "/v1/sync/ble", "{\"id\":500,\"name\":\"Failed\"}");
        backend.answer("POST", "/v1/sync/ble/daily", "{\"code\":500,\"message\":\"Failed\"}");

        runTask();

        Realm realm = Realm.getInstance(app);
        assertFalse(slot(realm, 40).isSyncedWithServer());
        assertFalse(day(realm, yesterday).isSyncedWithServer());
        realm.close();
    }

    @Test
    public void koasterWaterRowsAreUploadedAndMarkedSynced() throws Exception {
        // Water rows live in the Realm configured by KoasterBleHelper, not in the default Realm
        // the band tests use.
        Realm koaster = Realm.getInstance(KoasterBleHelper.getInstance(app).baseRealmHelper.realmConfig);
        koaster.beginTransaction();
        WaterAggregateData total = koaster.createObject(WaterAggregateData.class);
        total.setId(701);
        // The total and the slot share yesterday's day-only date, so both belong to the same day.
        total.setAdded_date(DateUtil.stringToDate(DateUtil.DateToString(yesterday, "dd-MM-yyyy"), "dd-MM-yyyy"));
        total.setTotal_consumed(1800);
        WaterSlotData slot = koaster.createObject(WaterSlotData.class);
        slot.setId(702);
        slot.setAdded_date(total.getAdded_date());
        slot.setTime_slot(33);
        slot.setTotal_consumed(250);
        koaster.commitTransaction();
        backend.answer("POST", "/v1/koasterSync/ble/daily", "{\"code\":200,\"message\":\"Synced\"}");
        backend.answer("POST", "/v1/koasterSync/ble", "{\"code\":200,\"message\":\"Synced\"}");

        runTask();

        // The total goes out as waterConsumed on the daily route, and the slot goes out with its
        // timeSlot on the slot route.
        assertEquals(1800, new JSONArray(AppTestSupport.first(backend, "/v1/koasterSync/ble/daily").body).getJSONObject(0).getInt("waterConsumed"));
        assertEquals(33, new JSONArray(AppTestSupport.first(backend, "/v1/koasterSync/ble").body).getJSONObject(0).getInt("timeSlot"));
        // Reads through the same open Realm the rows were written with, after the task has run.
        assertTrue(koaster.where(WaterAggregateData.class).equalTo("id", 701L).findFirst().isSyncedWithServer());
        assertTrue(koaster.where(WaterSlotData.class).equalTo("id", 702L).findFirst().isSyncedWithServer());
        koaster.close();
    }

    /** Stores band readings the way the Kstep sync hands them over: slots and day totals. */
    private void saveBandData() throws Exception {
        String yesterdayText = DateUtil.DateToString(yesterday, "dd-MM-yyyy");
        String todayText = DateUtil.DateToString(today, "dd-MM-yyyy");
        // Yesterday's row carries 500 as its first count, in slot 40; today's row is in slot 95,
        // the slot the test expects to stay open.
        BLESyncService.saveActivityDetails(app, 500, 20, 300, 5, 40, yesterdayText, 0, null, 1);
        BLESyncService.saveActivityDetails(app, 10, 1, 8, 0, 95, todayText, 0, null, 0);
        BLESyncService.saveUserActivity(app, 0, 8000, 320, 600, 70, yesterdayText, 1);
        BLESyncService.saveUserActivity(app, 0, 1200, 50, 90, 12, todayText, 0);
        // Runs the services these saves started so the rows are in Realm before any upload.
        AppTestSupport.runStartedServices();
    }

    /** Runs the periodic task as the scheduler does when it is due. */
    private void runTask() throws Exception {
        Intent ready = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK).setClass(app, BackgroundSyncService.class);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, as for a first
        // start.
        Robolectric.buildService(BackgroundSyncService.class, ready).create().startCommand(0, 1);
        AppTestSupport.runStartedServices();
        // settle() lets the backend replies arrive so their handling can mark rows before the
        // asserts.
        AppTestSupport.settle();
    }

    private static ActivityDetails slot(Realm realm, int timeSlot) {
        return realm.where(ActivityDetails.class).equalTo("timeSlot", timeSlot).findFirst();
    }

    private static UserActivity day(Realm realm, Date date) {
        // Matches totals by the day-only form of the date, so any time of day in the argument is
        // ignored.
        return realm.where(UserActivity.class)
                .equalTo("added_date", DateUtil.stringToDate(DateUtil.DateToString(date, "dd-MM-yyyy"), "dd-MM-yyyy")).findFirst();
    }
}
