/*
 * Calls NotificationMessage.onReceive directly with the title and message extras the reminder
 * alarm carries. It then uses Robolectric's notification shadow to check that a notification is
 * posted only while reminders are on and the current time lies inside the stored window. The
 * window helper stores start and end times relative to now in the "hh:mm a" English format of the
 * reminders screen.
 */
package com.seltemex.android.koasterlibrary.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.koasterlibrary.activities.KoasterActivity;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageTest {

    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Clears statics and prefs so no window or reminder switch from an earlier test remains.
        AppTestSupport.forgetAppState();
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aReminderIsPostedOnlyInsideTheWindowWhileRemindersAreOn() {
        PrefUtils.storeReminderStatus(context, true);
        // From an hour ago to an hour ahead, so now is inside the window.
        window(-60, 60);
        fire();
        assertEquals(1, shadowOf(notifications).size());
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Koaster", shadowOf(reminder).getContentTitle().toString());
        // Tapping the notification is expected to open KoasterActivity.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntents()[0];
        assertEquals(KoasterActivity.class.getName(), tap.getComponent().getClassName());

        // The shadow counts every active notification, so the first one is cancelled before the
        // next case is checked.
        notifications.cancelAll();
        // The window now starts in an hour, so the current time falls before it.
        window(60, 120);
        fire();
        assertEquals("not before the window starts", 0, shadowOf(notifications).size());

        // The window is put back around now, so only the switched-off reminders can keep the
        // notification from being posted.
        window(-60, 60);
        PrefUtils.storeReminderStatus(context, false);
        fire();
        assertEquals("not while reminders are off", 0, shadowOf(notifications).size());
    }

    /** Stores the window as the reminders screen does, from and to minutes away from now. */
    private void window(int fromMinutes, int toMinutes) {
        PrefUtils.storeStartTime(context, clock(fromMinutes));
        PrefUtils.storeEndTime(context, clock(toMinutes));
    }

    /**
     * For example at 14:05, clock(-60) gives "01:05 PM" and clock(60) gives "03:05 PM".
     */
    private static String clock(int minutesFromNow) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutesFromNow);
        // Locale.ENGLISH keeps the AM/PM markers in English whatever the device's default locale
        // is.
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(time.getTime());
    }

    private void fire() {
        new NotificationMessage().onReceive(context, new Intent(context, NotificationMessage.class)
                .putExtra("notification_title", "Koaster").putExtra("notification_message", "Time to drink some water"));
    }
}
