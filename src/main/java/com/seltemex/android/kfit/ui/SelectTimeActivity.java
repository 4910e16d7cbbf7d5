package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TimePicker;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.DayAdapter;
import com.seltemex.android.kfit.bean.Day;
import com.seltemex.android.kfit.bean.SelectedDays;
import com.seltemex.android.kfit.ble.KstepBleHelper;
import com.seltemex.android.kfit.exception.KstepNotSupport;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import java.util.List;

/**
 * Edits one band alarm slot (extra "alarm_slot_number"): its time and days. Saving stores the slot
 * in preferences, where ClockActivity reads the list back, and writes it to the band.
 */
public class SelectTimeActivity extends BaseActivity {

    private static final String TAG = SelectTimeActivity.class.getSimpleName();

    /**
     * Alarm slot status as the band stores it; the ordinal is the value sent, so disable is 0.
     */
    public enum AlarmStatus {
        /**
         * Order matters: the ordinal is what gets stored and sent, so reordering or inserting
         * constants changes what the band receives.
         */
        disable, activity
    }

    private int slotNumber;
    private List<SelectedDays> alarmList;
    private SelectedDays alarm;
    private TimePicker timePicker;
    private KstepBleHelper kstepBleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_select_time_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On devices without support the helper stays null. Saving then still updates preferences,
        // and alarmSwitch skips the band write.
        try {
            kstepBleHelper = new KstepBleHelper(this);
        } catch (KstepNotSupport kstepNotSupport) {
            Logger.e(TAG + " Lower api device,it does't support Kstep", "" + kstepNotSupport.toString());
        }

        // Defaults to slot 0. The number must be an index into the stored list, or get below
        // throws.
        slotNumber = getIntent().getIntExtra("alarm_slot_number", 0);
        alarmList = PrefUtils.getAlarmSelectedday(this);
        alarm = alarmList.get(slotNumber);

        timePicker = (TimePicker) findViewById(R.id.time_picker);
        // 24-hour view, so the picked hour is 0–23, as the band takes it.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(alarm.getHour());
        timePicker.setCurrentMinute(alarm.getMin());

        RecyclerView dayList = (RecyclerView) findViewById(R.id.day_list);
        dayList.setLayoutManager(new LinearLayoutManager(this));
        dayList.setAdapter(new DayAdapter(this, alarm.getSelectedday()));

        findViewById(R.id.save_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });
    }

    private void saveAlarm() {
        alarm.setHour(timePicker.getCurrentHour());
        alarm.setMin(timePicker.getCurrentMinute());
        // Saving a time switches the slot on.
        alarm.setStatus(AlarmStatus.activity.ordinal());
        alarmList.set(slotNumber, alarm);
        // Preferences are written before the band, so the edit is kept even when the band write is
        // skipped.
        PrefUtils.setAlarmSelectedday(this, alarmList);
        alarmSwitch(alarm, slotNumber, kstepBleHelper);
        finish();
    }

    /**
     * Writes one alarm slot to the band (command 0x23, answered by 0x23 "Saved"): slot, status,
     * hour and minute, then one flag per day from Sunday. Hour and minute go as their decimal
     * digits read as hex, so 14:05 is sent as 0x14 0x05, the form in which the band reports them
     * (command 0x24). Uses no state of this activity, so it also works on an instance that was
     * never started.
     */
    public void alarmSwitch(SelectedDays alarm, int slotNumber, KstepBleHelper kstepBleHelper) {
        if (kstepBleHelper == null) {
            return;
        }
        // Layout: 0 command, 1 slot, 2 status, 3 hour, 4 minute, 5 to 11 day flags.
        String[] datas = CommonUtil.createDataStringArray(0);
        datas[0] = "23";
        datas[1] = "" + slotNumber;
        datas[2] = "" + alarm.getStatus();
        datas[3] = "" + alarm.getHour();
        datas[4] = "" + alarm.getMin();
        List<Day> days = alarm.getSelectedday();
        // At most seven flags. A shorter day list leaves the remaining entries as
        // createDataStringArray filled them.
        for (int i = 0; i < days.size() && i < 7; i++) {
            datas[5 + i] = days.get(i).isSelected() ? "1" : "0";
        }
        kstepBleHelper.setAlarm(CommonUtil.createDataByteArray(datas));
    }
}
