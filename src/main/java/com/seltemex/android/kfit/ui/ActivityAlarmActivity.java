/*
 * Edits the band's activity alarm held in one ActivityAlarm object. onCreate shows the copy from
 * PrefUtils, or a new default. Then, if the band helper can be built, it sends the read request.
 * When true arrives on the EventBus while the screen is started, the stored copy is loaded again
 * and every field is redrawn. The time pickers edit the object directly, while the interval and
 * day flags are read only at save time. saveActivityAlarm stores the object, sends it to the band
 * and closes the screen.
 */
package com.seltemex.android.kfit.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.DayActivityAdapter;
import com.seltemex.android.kfit.bean.ActivityAlarm;
import com.seltemex.android.kfit.ble.KstepBleHelper;
import com.seltemex.android.kfit.exception.KstepNotSupport;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * The band's activity (move) alarm: a time window, a repeat interval in minutes and the days it
 * applies to. The stored copy is shown first and refreshed once the band answers the read
 * (command 0x26); saving stores it and writes it to the band (command 0x25).
 */
public class ActivityAlarmActivity extends BaseActivity {

    private static final String TAG = ActivityAlarmActivity.class.getSimpleName();

    private KstepBleHelper kstepBleHelper;
    /**
     * The object every field edits. loadActivityAlarm replaces it, so any edits not yet saved are
     * lost when a reload happens.
     */
    private ActivityAlarm activityAlarm;
    private TextView startTime, endTime;
    private EditText timeInterval;
    private RecyclerView dayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_alarm);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_activity_alarm_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        timeInterval = (EditText) findViewById(R.id.time_interval);
        dayList = (RecyclerView) findViewById(R.id.activity_days);
        // Seven columns lay the days out as one week row.
        dayList.setLayoutManager(new GridLayoutManager(this, 7));

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current start time in 24-hour mode and writes the choice
                // straight into activityAlarm; the end-time picker below works the same way.
                new TimePickerDialog(ActivityAlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        activityAlarm.setStarthour(hourOfDay);
                        activityAlarm.setStartMin(minute);
                        showTimes();
                    }
                }, activityAlarm.getStarthour(), activityAlarm.getStartMin(), true).show();
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(ActivityAlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        activityAlarm.setEndhour(hourOfDay);
                        activityAlarm.setEndMin(minute);
                        showTimes();
                    }
                }, activityAlarm.getEndhour(), activityAlarm.getEndMin(), true).show();
            }
        });
        findViewById(R.id.save_activity_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveActivityAlarm();
            }
        });

        loadActivityAlarm();

        // KstepBleHelper throws on devices it does not support. kstepBleHelper then stays null and
        // every band call is skipped, so the screen works only with the stored copy.
        try {
            kstepBleHelper = new KstepBleHelper(this);
        } catch (KstepNotSupport kstepNotSupport) {
            Logger.e(TAG + " Lower api device,it does't support Kstep", "" + kstepNotSupport.toString());
        }
        if (kstepBleHelper != null) {
            // Only the first slot, the command code, is filled for a read.
            String[] datas = CommonUtil.createDataStringArray(0);
            datas[0] = "26";
            kstepBleHelper.readActivityAlarm(CommonUtil.createDataByteArray(datas));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so an answer posted while the screen is
        // stopped does not reload it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * KstepBleHelper posts true once it has stored the band's activity alarm.
     */
    @Subscribe
    public void onEvent(Boolean stored) {
        // Any Boolean posted on the default bus arrives here; false leaves the screen as it is.
        if (stored) {
            loadActivityAlarm();
        }
    }

    private void loadActivityAlarm() {
        activityAlarm = PrefUtils.getActivityAlarm(this);
        // With nothing stored yet, a new alarm is built and setDayList is called on it before its
        // day list is shown.
        if (activityAlarm == null) {
            activityAlarm = new ActivityAlarm();
            activityAlarm.setDayList();
        }
        showTimes();
        // The interval is shown as decimal text, and saving reads it back from this field.
        timeInterval.setText("" + activityAlarm.getTimeIterval());
        dayList.setAdapter(new DayActivityAdapter(this, activityAlarm.getSelectedday()));
    }

    private void showTimes() {
        // Zero-padded 24-hour text: hour 9 and minute 5 show as 09:05.
        startTime.setText(String.format("%02d:%02d", activityAlarm.getStarthour(), activityAlarm.getStartMin()));
        endTime.setText(String.format("%02d:%02d", activityAlarm.getEndhour(), activityAlarm.getEndMin()));
    }

    /**
     * Times go as decimal digits read as hex (09:30 is sent as 0x09 0x30), as the band reports them;
     * the days go as one bitmask byte, bit i for day i from Sunday, and the interval as a plain byte.
     */
    private void saveActivityAlarm() {
        String interval = timeInterval.getText().toString();
        // An empty field saves an interval of 0.
        activityAlarm.setTimeIterval(interval.equals("") ? 0 : Integer.parseInt(interval));
        int days = 0;
        // Only the first seven days become bits, so the mask stays within 0 to 127.
        for (int i = 0; i < activityAlarm.getSelectedday().size() && i < 7; i++) {
            if (activityAlarm.getSelectedday().get(i).isSelected()) {
                // Example: Sunday and Saturday selected give 1 | 64 = 65, which is sent as "41".
                days |= 1 << i;
            }
        }
        // Stored locally before sending, so the setting is kept even when there is no band helper.
        PrefUtils.setActivityAlarm(this, activityAlarm);

        if (kstepBleHelper != null) {
            String[] datas = CommonUtil.createDataStringArray(0);
            datas[0] = "25";
            datas[1] = "" + activityAlarm.getStarthour();
            datas[2] = "" + activityAlarm.getStartMin();
            datas[3] = "" + activityAlarm.getEndhour();
            datas[4] = "" + activityAlarm.getEndMin();
            datas[5] = Integer.toHexString(days);
            // The interval also becomes hex text: 30 minutes gives "1e".
            datas[6] = Integer.toHexString(activityAlarm.getTimeIterval());
            kstepBleHelper.setAlarm(CommonUtil.createDataByteArray(datas));
        }
        // Closes once the alarm is stored and, when possible, handed to the helper.
        finish();
    }
}
