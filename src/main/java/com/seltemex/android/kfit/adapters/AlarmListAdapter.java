/*
 * Lists alarm slots as rows, each with an HH:MM time, the labels of the selected days separated by
 * spaces, and an on/off switch. Toggling the switch stores an AlarmStatus ordinal in the
 * SelectedDays object, passes the alarm, its position and the BLE helper to a SelectTimeActivity
 * instance, and then rebinds every row. Tapping a row opens SelectTimeActivity with the row
 * position as the slot number. The BLE helper is built once in the constructor and stays null when
 * KstepNotSupport is thrown.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Day;
import com.seltemex.android.kfit.bean.SelectedDays;
import com.seltemex.android.kfit.ble.KstepBleHelper;
import com.seltemex.android.kfit.exception.KstepNotSupport;
import com.seltemex.android.kfit.ui.SelectTimeActivity;
import com.seltemex.android.kfit.util.Logger;

import java.util.List;

public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.SimpleViewHolder> {
   private static final String TAG = AlarmListAdapter.class.getSimpleName();
    private List<SelectedDays> selectedday;
    private Activity activity;
    /**
     * Stays null if construction fails, and is passed to alarmSwitch in either case.
     */
    private KstepBleHelper kstepBleHelper;
    /**
     * This instance is made here only to call alarmSwitch; it is never started as a screen.
     */
    private SelectTimeActivity selectTimeActivity;
    public AlarmListAdapter(Activity activity, List<SelectedDays> selectedDays)
    {
        this.selectedday = selectedDays;
        this.activity = activity;
        try {
            kstepBleHelper = new KstepBleHelper(activity);
        } catch (KstepNotSupport kstepNotSupport) {
            // The failure is only logged, so the list still displays without the BLE helper.
            Logger.e(TAG + " Lower api device,it does't support Kstep",""+kstepNotSupport.toString());
        }
        selectTimeActivity = new SelectTimeActivity();
    }

    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_list_item, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder,final int position) {

        final SelectedDays alarm = selectedday.get(position);
        if (alarm != null)
        {
            // For example, hour 7 and minute 5 give "07:05".
            String time = String.format("%02d:%02d", alarm.getHour(), alarm.getMin());

            if(time != null)
            {
                viewHolder.alarmTime.setText(""+ time);
            }

            updateDayUI(alarm.getSelectedday(), viewHolder.alarmDays);

            // Any status other than 0 shows the switch as on.
            if (alarm.getStatus() == 0) {
                viewHolder.selectedDayCheckbox.setChecked(false);
            } else {
                viewHolder.selectedDayCheckbox.setChecked(true);
            }



            // Because this is a click listener, the setChecked calls during binding above do not
            // trigger it.
            viewHolder.selectedDayCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // By the time onClick runs, the switch has already flipped, so isChecked
                    // reports the new state.
                    if (viewHolder.selectedDayCheckbox.isChecked()) {
                        alarm.setStatus(SelectTimeActivity.AlarmStatus.activity.ordinal());
                    } else {
                       alarm.setStatus(SelectTimeActivity.AlarmStatus.disable.ordinal());
                    }
                    // The position is the one captured when the row was bound.
                    selectTimeActivity.alarmSwitch(alarm,position,kstepBleHelper);
                    // Rebinds all rows so every switch matches the stored status.
                    AlarmListAdapter.this.notifyDataSetChanged();
                }
            });

            viewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,SelectTimeActivity.class);
                    // The slot number passed on is the list position.
                    intent.putExtra("alarm_slot_number",position);
                    activity.startActivity(intent);

                }
            });


        }


    }


    @Override
    public int getItemCount() {
        return selectedday.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        Switch selectedDayCheckbox;
        TextView alarmTime,alarmDays;
        View parent;

        public SimpleViewHolder(View view) {
            super(view);
            selectedDayCheckbox = (Switch) view.findViewById(R.id.day_selection);
            alarmTime = (TextView) view.findViewById(R.id.alarm_time);
            alarmDays = (TextView) view.findViewById(R.id.alarm_days);
            parent = view.findViewById(R.id.parent);



        }

    }

    /**
     * Joins the labels of the selected days with single spaces; for example, labels A, B and C
     * with only A and C selected give "A C". A null or empty list clears the text, and a list with
     * nothing selected also ends up empty.
     */
    private void updateDayUI(List<Day> selectedDays, TextView labelText) {
        if (selectedDays != null && selectedDays.size() > 0) {
            String labels = "";

            int length = selectedDays.size();

            for (int i = 0; i < length; i++) {
                if (selectedDays.get(i).isSelected()) {
                    // The first label is added without a leading space.
                    if (labels.equals("")) {
                        labels += selectedDays.get(i).getLabel();
                    } else {
                        labels += " " + selectedDays.get(i).getLabel();
                    }
                }
            }

            if(labels != null ){

                labelText.setText("" + labels);
            }
        } else {
            labelText.setText("");
        }
    }


}
