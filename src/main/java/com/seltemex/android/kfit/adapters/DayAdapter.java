/*
 * Shows a list of Day items as rows with a label and a checkbox, and writes checkbox changes back
 * into the caller's Day objects. Binding copies each Day's selected flag into the checkbox. A
 * click on the checkbox copies its new checked state back into the same Day, and then every row is
 * rebound.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Day;

import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.SimpleViewHolder> {

    private static final String TAG = DayAdapter.class.getSimpleName();
    /**
     * Shared with the caller by reference, so the selections stored here are visible to whoever
     * holds the list.
     */
    private List<Day> selectedday;
    private Activity activity;

    public DayAdapter(Activity activity, List<Day> selectedday) {
        this.selectedday = selectedday;
        this.activity = activity;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        viewHolder.dayName.setText(selectedday.get(position).getLabel() + "");
        // Set from the model on every bind so that a recycled row never keeps the previous item's
        // check.
        viewHolder.selectedDayCheckbox.setChecked(selectedday.get(position).isSelected());

        viewHolder.selectedDayCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time a click listener runs, the CheckBox has already toggled, so
                // isChecked returns the new state that gets stored.
                selectedday.get(position).setSelected(viewHolder.selectedDayCheckbox.isChecked());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedday.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectedDayCheckbox;
        TextView dayName;

        public SimpleViewHolder(View view) {
            super(view);
            selectedDayCheckbox = (CheckBox) view.findViewById(R.id.day_selection);
            dayName = (TextView) view.findViewById(R.id.day_name);
        }
    }

}
