/*
 * Shows scanned Bluetooth LE devices in a RecyclerView and turns a tap into the chosen device.
 * Each row holder forwards clicks on its panel to the adapter through OnItemClickListener, along
 * with the adapter position. The adapter then saves that device's MAC address and lowercased name
 * through PrefUtils and ends the hosting activity with RESULT_OK. The device list is kept by
 * reference, so whoever changes it must notify the adapter for the rows to update.
 */
package com.seltemex.android.koasterlibrary.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.idevicesinc.sweetblue.BleDevice;
import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.activities.DeviceListActivity;
import com.seltemex.android.koasterlibrary.utils.OnItemClickListener;
import com.seltemex.android.koasterlibrary.utils.PrefUtils;

import java.util.List;

public class BleAdapter extends RecyclerView.Adapter<BleAdapter.SimpleViewHolder> implements OnItemClickListener {

    private static final String TAG = BleAdapter.class.getSimpleName();
    private List<BleDevice> deviceList;
    private Activity activity;

    public BleAdapter(DeviceListActivity deviceListActivity, List<BleDevice> devicesList, Activity activity) {
        this.deviceList = devicesList;
        this.activity = activity;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.k_string_row, parent, false);
        return new SimpleViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // Only the name is shown, lowercased here and stored the same way on click, so the
        // displayed and saved names match.
        holder.deviceName.setText(deviceList.get(position).getName_native().toLowerCase());
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both values are written before setResult and finish, so they are already in preferences
        // by the time the activity closes.
        PrefUtils.storeMacAddress(activity, deviceList.get(position).getMacAddress());
        PrefUtils.storeDeviceName(activity, deviceList.get(position).getName_native().toLowerCase());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView deviceName;
        View parentPanel;
        OnItemClickListener mListener;

        public SimpleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            // Both views come from the k_string_row layout, and the click listener sits on the
            // panel rather than on the whole item view.
            deviceName = (TextView) itemView.findViewById(R.id.textTv);
            parentPanel = itemView.findViewById(R.id.parentPanel);
            parentPanel.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The adapter position can be stale or NO_POSITION during layout changes; a click
                // without a position is ignored.
                mListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

}
