/*
 * Checks under Robolectric that choosing an interval on the reminders screen and turning the
 * switch on stores the reminder settings and schedules a repeating alarm that fires the
 * NotificationMessage receiver with the drink message. The start and end times are never set by
 * the test, so the asserted window is what the screen stores on its own.
 */
package com.seltemex.android.koasterlibrary.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.receiver.NotificationMessage;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the app's static and stored state so reminders start out off with no saved
        // window.
        AppTestSupport.forgetAppState();
    }

    @Test
    public void remindersOnScheduleADrinkAlarmAtTheChosenIntervalForTheWindow() {
        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        RecyclerView options = (RecyclerView) reminders.findViewById(R.id.reminder_list);
        // The fourth row of the interval list; getChildAt sees only rows already laid out, which
        // setup() has done.
        options.getChildAt(3).findViewById(R.id.reminder_list_item_parent).performClick();
        ((SwitchCompat) reminders.findViewById(R.id.reminder_switch)).setChecked(true);

        assertTrue(PrefUtils.getReminderStatus(reminders));
        // The 09:00 AM to 09:00 PM window comes from the screen itself, since the test sets no
        // times.
        assertEquals("09:00 AM", PrefUtils.getStartTime(reminders));
        assertEquals("09:00 PM", PrefUtils.getEndTime(reminders));
        AlarmManager alarms = (AlarmManager) reminders.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 30 * 60 * 1000 = 1,800,000 ms, a 30-minute repeat for the fourth option.
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        // The saved intent shows what the alarm's PendingIntent will broadcast when it fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationMessage.class.getName(), fired.getComponent().getClassName());
        assertEquals("Time to drink some water", fired.getStringExtra("notification_message"));
    }
}
