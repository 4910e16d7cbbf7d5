/*
 * Lists the reminder intervals from ReminderOptions and lets one be chosen. Each row shows a
 * label, and a marker view is visible only on the row whose index equals the reminder index saved
 * in PrefUtils. A tap saves the new index, schedules the water alarm through ReminderActivity with
 * that row's minute value, and rebinds every row so the marker moves. Labels and minute values are
 * read from two arrays at the same index, and the row count comes from the minute array.
 */
package com.seltemex.android.koasterlibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.activities.ReminderActivity;
import com.seltemex.android.koasterlibrary.bean.ReminderOptions;
import com.seltemex.android.koasterlibrary.utils.OnItemClickListener;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.SimpleViewHolder> implements OnItemClickListener {

    private static final String TAG = ReminderAdapter.class.getSimpleName();
    private ReminderOptions reminderOptions;
    private ReminderActivity activity;

    public ReminderAdapter(ReminderOptions reminderOptions, ReminderActivity activity) {
        this.reminderOptions = reminderOptions;
        this.activity = activity;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_layout, parent, false);
        return new SimpleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        holder.reminderListName.setText("" + reminderOptions.getReminderOptionsLabel()[position]);
        // The saved index is compared with the row position, so a stored 2 marks the "Every 15
        // min" row with the default options. INVISIBLE rather than GONE keeps every row the same
        // layout size.
        if (PrefUtils.getReminder(activity) == position)
            holder.connectedView.setVisibility(View.VISIBLE);
        else
            holder.connectedView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return reminderOptions.getReminderOptions().length;
    }

    @Override
    public void onItemClick(View view, int position) {
        PrefUtils.storeReminder(activity, position);
        ReminderActivity.setWaterAlarm(reminderOptions.getReminderOptions()[position], activity);
        // Both the old and the new selected row change, so the whole list is rebound rather than a
        // single item.
        notifyDataSetChanged();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView reminderListName;
        View parentPanel, connectedView;
        OnItemClickListener mListener;

        public SimpleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            reminderListName = (TextView) itemView.findViewById(R.id.reminder_list_item);
            parentPanel = itemView.findViewById(R.id.reminder_list_item_parent);
            connectedView = itemView.findViewById(R.id.connected_view);
            parentPanel.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read once, so the check and the callback use the same value.
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(view, position);
            }
        }
    }

}
