/*
 * Shows the phone's saved alarm day selections in a list and, when the Kstep Bluetooth helper can
 * be created, reads the band's alarms one slot at a time. onCreate asks for slot 0. Each
 * AlarmSlots event from EventBus then asks for the next slot until slot 4, after which the list is
 * rebuilt from the preferences. Events reach the activity only between onStart and onStop, while
 * it is registered.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.AlarmListAdapter;
import com.seltemex.android.kfit.bean.AlarmSlots;
import com.seltemex.android.kfit.bean.SelectedDays;
import com.seltemex.android.kfit.ble.KstepBleHelper;
import com.seltemex.android.kfit.exception.KstepNotSupport;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ClockActivity extends BaseActivity {

    private static String TAG = "ClockActivity";
    /**
     * Stays null when the constructor throws KstepNotSupport; both later uses check for null, so
     * the screen still shows saved selections without Bluetooth reads.
     */
    private KstepBleHelper kstepBleHelper;
    private RecyclerView alarmList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_clock);
        try {
            kstepBleHelper = new KstepBleHelper(this);
        } catch (KstepNotSupport kstepNotSupport) {
            Logger.e("" + TAG + " Lower api device,it does't support Kstep", "" + kstepNotSupport.toString());
        }
        if (kstepBleHelper != null) {
            kstepBleHelper.getAlarm(0);
        }
        setlayoutRef();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refereshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void setlayoutRef() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        alarmList = (RecyclerView) findViewById(R.id.selelcted_day);
        alarmList.setLayoutManager(new LinearLayoutManager(this));
        // Default entries are written only when nothing has been saved yet, so existing selections
        // are not replaced.
        if (PrefUtils.getAlarmSelectedday(this)==null){
            prepareAlarmList();
        }
        refereshList();


    }

    /**
     * Saves five fresh entries, indices 0 to 4, one for each of the slots 0 through 4 that onEvent
     * walks.
     */
    private void prepareAlarmList() {
        List<SelectedDays> selectedDaysList=new ArrayList<>();
        for (int i=0;i<=4;i++){
            SelectedDays selectedDays=new SelectedDays();
            selectedDays.setDayList();
        selectedDaysList.add(selectedDays);
        }
        PrefUtils.setAlarmSelectedday(this,selectedDaysList);

    }

    /**
     * Builds a new adapter from the saved list on each call; a missing or empty list leaves the
     * RecyclerView as it was.
     */
    private void refereshList() {
        List<SelectedDays> selectedDays=PrefUtils.getAlarmSelectedday(this);
        if (selectedDays!=null&&selectedDays.size()>0){
            AlarmListAdapter adapter=new AlarmListAdapter(this,selectedDays);
            alarmList.setAdapter(adapter);
        }
    }

    // Alarms are read slot by slot; the list is refreshed once the last slot arrives
    @Subscribe
    public void onEvent(AlarmSlots alarmSlots) {
        if (kstepBleHelper != null) {
            if (alarmSlots != null) {
                // Slots 0 to 3 request the next slot (slot 2 requests slot 3); slot 4 ends the
                // chain with a refresh, and higher numbers are ignored.
                if ((alarmSlots.getSlotNumber()) < 4) {
                    kstepBleHelper.getAlarm(alarmSlots.getSlotNumber() + 1);
                } else  if ((alarmSlots.getSlotNumber()) == 4){
                    refereshList();
                }
            }
        }
    }
}
