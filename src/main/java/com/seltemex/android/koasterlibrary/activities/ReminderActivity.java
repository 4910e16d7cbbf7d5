/*
 * Loads the saved reminder window, or the defaults, into the start and end time views and lets a
 * time picker edit either one, writing both back after each pick. The switch stores the on/off
 * status. Turning it on stores the window and, if a frequency position was saved, schedules a
 * repeating broadcast alarm. Turning it off cancels that alarm. Scheduling and cancelling both go
 * through reminderIntent, so they target the same PendingIntent.
 */
package com.seltemex.android.koasterlibrary.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.adapter.ReminderAdapter;
import com.seltemex.android.koasterlibrary.bean.ReminderOptions;
import com.seltemex.android.koasterlibrary.receiver.NotificationMessage;
import com.seltemex.android.koasterlibrary.utils.CommonUtil;
import com.seltemex.android.koasterlibrary.utils.Constants;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Drink reminders: on/off, the daily window (start and end time, kept as "hh:mm a") and how often
 * (ReminderAdapter). A repeating alarm fires NotificationMessage, which notifies only inside the
 * window while reminders are on.
 */
public class ReminderActivity extends BaseActivity {

    /**
     * AlarmManager.cancel finds the alarm by a matching PendingIntent, which includes this request
     * code. setWaterAlarm and cancelWaterAlarm must therefore both build it through
     * reminderIntent.
     */
    private static final int REMINDER_REQUEST_CODE = 1001;
    private static final String DEFAULT_START_TIME = "09:00 AM";
    private static final String DEFAULT_END_TIME = "09:00 PM";

    private ReminderOptions reminderOptions = new ReminderOptions();
    private TextView startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koaster_reminder);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_reminders);
        toolbar.setNavigationIcon(CommonUtil.getColoredArrow(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startTime = (TextView) findViewById(R.id.reminder_start_time);
        endTime = (TextView) findViewById(R.id.reminder_end_time);
        // An empty stored value means no window has been saved yet. The default is only displayed
        // here; it is stored once storeWindow runs, when the switch is turned on or a time is
        // picked.
        startTime.setText(PrefUtils.getStartTime(this).equals("") ? DEFAULT_START_TIME : PrefUtils.getStartTime(this));
        endTime.setText(PrefUtils.getEndTime(this).equals("") ? DEFAULT_END_TIME : PrefUtils.getEndTime(this));
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(startTime);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(endTime);
            }
        });

        SwitchCompat reminderSwitch = (SwitchCompat) findViewById(R.id.reminder_switch);
        reminderSwitch.setChecked(PrefUtils.getReminderStatus(this));
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtils.storeReminderStatus(ReminderActivity.this, isChecked);
                if (isChecked) {
                    // Stores whatever window is on screen, so the defaults are saved the first
                    // time reminders are switched on.
                    storeWindow();
                    // The stored frequency is an index into the options array. A negative value
                    // means none was chosen, and then nothing is scheduled even though the status
                    // is saved as on.
                    int position = PrefUtils.getReminder(ReminderActivity.this);
                    if (position >= 0) {
                        // Each option entry is a number of minutes, which setWaterAlarm turns into
                        // the repeat interval.
                        setWaterAlarm(reminderOptions.getReminderOptions()[position], ReminderActivity.this);
                    }
                } else {
                    cancelWaterAlarm(ReminderActivity.this);
                }
            }
        });

        RecyclerView reminderList = (RecyclerView) findViewById(R.id.reminder_list);
        reminderList.setLayoutManager(new LinearLayoutManager(this));
        reminderList.setAdapter(new ReminderAdapter(reminderOptions, this));
    }

    private void pickTime(final TextView timeView) {
        // Locale.ENGLISH keeps the AM/PM markers as "AM"/"PM" on any device language, so the text
        // parses back and matches the defaults.
        final SimpleDateFormat format = new SimpleDateFormat(Constants.TIME_FORMAT_HH_MM_A, Locale.ENGLISH);
        final Calendar calendar = Calendar.getInstance();
        try {
            // Parsing gives a date in 1970 with the shown hour, for example "09:00 PM" gives hour
            // 21. Only HOUR_OF_DAY and MINUTE are read from it afterwards.
            calendar.setTime(format.parse(timeView.getText().toString()));
        } catch (ParseException e) {
            // The picker then starts at the current time.
        }
        // The final false argument opens the picker in 12-hour mode, matching the "hh:mm a" text.
        // The same calendar is updated in the callback and then formatted.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                timeView.setText(format.format(calendar.getTime()));
                // Both times are saved after every pick, even while reminders are off. The alarm
                // itself is not rescheduled here.
                storeWindow();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    private void storeWindow() {
        PrefUtils.storeStartTime(this, startTime.getText().toString());
        PrefUtils.storeEndTime(this, endTime.getText().toString());
    }

    private static PendingIntent reminderIntent(Context context) {
        Intent intent = new Intent(context, NotificationMessage.class);
        intent.putExtra(Constants.NOTIFICATION_TITLE, "Koaster");
        intent.putExtra(Constants.NOTIFICATION_MESSAGE, "Time to drink some water");
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras. Repeated
        // scheduling therefore keeps one alarm instead of adding another.
        return PendingIntent.getBroadcast(context, REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fires the reminder every given number of minutes from now on, replacing an earlier schedule.
     */
    public static void setWaterAlarm(int minutes, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The 1000L makes the last multiplication long. For example, 30 minutes gives 30 * 60 *
        // 1000 = 1,800,000 ms.
        long interval = minutes * 60 * 1000L;
        // The first reminder fires one interval from now, then once per interval after that.
        // RTC_WAKEUP wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, reminderIntent(context));
    }

    private static void cancelWaterAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels any alarm scheduled with the equivalent PendingIntent. Nothing happens if none
        // is set.
        alarmManager.cancel(reminderIntent(context));
    }
}
