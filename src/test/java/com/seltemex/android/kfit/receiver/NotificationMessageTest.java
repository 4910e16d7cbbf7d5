/*
 * Checks the daily sync reminder. Opening TourScreenActivity as a logged-in user with the step
 * device chosen schedules a repeating alarm. Firing that alarm posts a notification only when the
 * app is not in the foreground and no step row for today is stored. The alarm's PendingIntent is
 * sent by hand through fire(), and notifications() reads what the NotificationManager shadow holds
 * after each send.
 */
package com.seltemex.android.kfit.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.bean.UserActivity;
import com.seltemex.android.kfit.ui.KstepFragment;
import com.seltemex.android.kfit.ui.TourScreenActivity;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetAppState();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theKstepReminderFiresAtNineThirtyWhenTodayIsNotSynced() throws Exception {
        AppTestSupport.logIn("{\"id\":9}");
        PrefUtils.setAvaliableDevice(app, KstepFragment.Device.KSTEP.ordinal());
        // Setting up this activity is the only step in the test that can schedule the alarm read
        // below.
        Robolectric.buildActivity(TourScreenActivity.class).setup();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time, read in the local calendar, must be 21:30 and must repeat every
        // AlarmManager.INTERVAL_DAY.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // In the foreground nothing is posted; in the background the reminder is.
        fire(alarm.operation);
        assertTrue(notifications().isEmpty());
        // A running task whose top activity is the launcher makes the app count as backgrounded,
        // so the second send posts the reminder.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        fire(alarm.operation);
        Notification reminder = notifications().get(0);
        assertEquals("Please sync your kstep data", shadowOf(reminder).getContentText().toString());
        // The content intent can hold a stack of intents. The last one is where the user lands,
        // and it must be TourScreenActivity with the sync action.
        Intent[] opens = shadowOf(reminder.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(TourScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.seltemex.android.kfit.service.action.SYNC_KSTEP", open.getAction());

        // Once today's steps are stored, the reminder stays quiet.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Realm realm = Realm.getInstance(app);
        realm.beginTransaction();
        // Stores a UserActivity dated today at midnight, built the same day-only way the app's
        // dates are compared; its presence marks today as synced.
        realm.createObject(UserActivity.class).setAdded_date(DateUtil.stringToDate(DateUtil.DateToString(new Date(), "dd-MM-yyyy"), "dd-MM-yyyy"));
        realm.commitTransaction();
        realm.close();
        fire(alarm.operation);
        assertTrue(notifications().isEmpty());
    }

    private static void fire(PendingIntent operation) throws PendingIntent.CanceledException {
        // Sending the operation queues its broadcast, and idling the main looper delivers it
        // before the caller inspects notifications.
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
