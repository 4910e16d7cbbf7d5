/*
 * Drives NeckPostureService under Robolectric with tilt readings and checks three things: the
 * posture alert, the time kept per angle band for today, and how screen-off and screen-on
 * broadcasts stop and restart sensor listening. Time passes only through minutes(), which advances
 * the main looper. The service's timers and the readings fed in between therefore share one
 * simulated clock. Stored totals are read back from Realm through today(), after the tests have
 * run the BLESyncService work that was started.
 */
package com.seltemex.android.kfit.neckposture.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.neckposture.model.AngleSlot;
import com.seltemex.android.kfit.neckposture.model.NeckPostureData;
import com.seltemex.android.kfit.service.BLESyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Date;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeckPostureServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // Registers tilt sensors before any service is built; the screen-on check later counts
        // exactly one listener on them.
        AppTestSupport.addTiltSensors();
    }

    @Test
    public void theAlertNeedsThreeUnbrokenMinutesAboveFortyFiveDegreesWithNotificationsOn() {
        ServiceController<NeckPostureService> service = Robolectric.buildService(NeckPostureService.class).create();
        // The alert is gated on this Hawk flag. It is set after create() and switched off later
        // without rebuilding the service, so the service is expected to read it when an alert is
        // due.
        Hawk.put("key_notification_enabled", true);

        // Two minutes at 50 degrees, then a drop to 20: the reading below 45 resets the count, so
        // the following 70 has to hold for three minutes of its own.
        AppTestSupport.tilt(50);
        minutes(2);
        AppTestSupport.tilt(20);
        AppTestSupport.tilt(70);
        minutes(2);
        assertEquals("a better angle in between starts the count again", 0, shadowOf(notifications).size());
        // One more minute makes three unbroken minutes since the 70 reading, so exactly one
        // notification is posted.
        minutes(1);
        assertEquals(1, shadowOf(notifications).size());

        // Clears the first alert so the count below only sees what happens with notifications off.
        notifications.cancelAll();
        Hawk.put("key_notification_enabled", false);
        // 20 then 50 starts a fresh run above 45 that lasts a full three minutes, which would
        // alert if the flag were still on.
        AppTestSupport.tilt(20);
        AppTestSupport.tilt(50);
        minutes(3);
        assertEquals("no alert with notifications off", 0, shadowOf(notifications).size());
        service.destroy();
    }

    @Test
    public void screenOffAddsTheBandTimeToTodaysAndStopsReadingUntilScreenOn() {
        // Seeds two minutes already spent today in the 15~30 band, given in milliseconds (2 * 60 *
        // 1000 = 120000), and runs the started work so the row exists before the service starts.
        BLESyncService.saveTodayNeckPostureData(app, AngleSlot.ANGLE_SLOT_15_30, 2 * 60 * 1000);
        AppTestSupport.runStartedServices(BLESyncService.class);
        ServiceController<NeckPostureService> service = Robolectric.buildService(NeckPostureService.class).create();

        AppTestSupport.tilt(20);
        minutes(1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast; the BLESyncService work it starts is then
        // run so the band time is stored.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.runStartedServices(BLESyncService.class);

        // 2 seeded minutes plus 1 minute held at 20 degrees gives 3; integer division by 60000
        // drops the 500 ms padding that minutes() adds.
        assertEquals("minutes in 15~30 today", 3, today().getTimeSpentOnSlot2() / 60000);
        // With the screen off no sensor listener remains; after screen-on exactly one is
        // registered again.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        service.destroy();
    }

    @Test
    public void timeHeldInTheLowestBandFromTheStartIsCounted() {
        ServiceController<NeckPostureService> service = Robolectric.buildService(NeckPostureService.class).create();

        // 10 degrees lies in the 0~15 band. The same reading after two minutes, followed by
        // destroy, must count the whole time since the first reading.
        AppTestSupport.tilt(10);
        minutes(2);
        AppTestSupport.tilt(10);
        service.destroy();
        AppTestSupport.runStartedServices(BLESyncService.class);

        assertEquals("minutes in 0~15 today", 2, today().getTimeSpentOnSlot1() / 60000);
    }

    private NeckPostureData today() {
        // Formats today as day-month-year and parses it back, which drops the time of day so the
        // value matches the date the row is queried by.
        Date day = DateUtil.stringToDate(DateUtil.DateToString(new Date(), "dd-MM-yyyy"), "dd-MM-yyyy");
        Realm realm = Realm.getInstance(app);
        NeckPostureData data = realm.where(NeckPostureData.class).equalTo("date", day).findFirst();
        realm.close();
        return data;
    }

    private static void minutes(int minutes) {
        // Adds 500 ms past the whole minutes so tasks due exactly on a minute mark have run when
        // this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes).plusMillis(500));
    }
}
