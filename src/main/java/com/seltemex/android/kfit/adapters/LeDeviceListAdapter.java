/*
 * Backs a list view with scanned Bluetooth devices kept in insertion order, and skips devices it
 * already holds. getView shows each device in the platform's two-line row.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the BLE devices found by a scan, each once, by name and address.
 */
public class LeDeviceListAdapter extends BaseAdapter {

    private ArrayList<BluetoothDevice> mLeDevices;
    private LayoutInflater mInflator;

    public LeDeviceListAdapter(Activity activity) {
        mLeDevices = new ArrayList<>();
        mInflator = activity.getLayoutInflater();
    }

    /**
     * Neither addDevice nor clear notifies the adapter, so the list redraws only after the caller
     * calls notifyDataSetChanged.
     */
    public void addDevice(BluetoothDevice device) {
        // contains relies on BluetoothDevice.equals, which compares hardware addresses, so a
        // device reported again is not added twice until clear empties the list; the check walks
        // the whole list.
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    public void clear() {
        mLeDevices.clear();
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mLeDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so the same device can get a different id after clear
        // empties the list and devices are added again.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflator.inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        }
        BluetoothDevice device = mLeDevices.get(i);
        String deviceName = device.getName();
        ((TextView) view.findViewById(android.R.id.text1)).setText(deviceName != null && deviceName.length() > 0 ? deviceName : "Unknown device");
        ((TextView) view.findViewById(android.R.id.text2)).setText(device.getAddress());
        return view;
    }
}
