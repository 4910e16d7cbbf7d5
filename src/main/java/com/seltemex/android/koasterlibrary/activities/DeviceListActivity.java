/*
 * Runs a timed BLE scan only while the screen is in the foreground: onResume starts it and onPause
 * stops it. A delayed runnable also ends the scan once SCAN_PERIOD has passed. The helper reports
 * each result through device(), which appends to the same list the BleAdapter displays. Stopping a
 * scan restores the rescan button and sets the status text, and rescan starts a fresh pass with an
 * emptied list.
 */
package com.seltemex.android.koasterlibrary.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.idevicesinc.sweetblue.BleDevice;
import com.seltemex.android.bleutils.KoasterBleHelper;
import com.seltemex.android.bleutils.interfaces.BleDevicesResponse;
import com.seltemex.android.koasterlibrary.R;
import com.seltemex.android.koasterlibrary.adapter.BleAdapter;
import com.seltemex.android.koasterlibrary.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Koasters for SCAN_PERIOD and lists each one found once. Tapping one (BleAdapter)
 * stores it as the user's Koaster and returns RESULT_OK.
 */
public class DeviceListActivity extends BaseActivity implements BleDevicesResponse {

    /**
     * In milliseconds, so a scan lasts 10 seconds unless the screen pauses first.
     */
    private static final long SCAN_PERIOD = 10000;

    private KoasterBleHelper koasterBleHelper;
    private List<BleDevice> devices = new ArrayList<>();
    private BleAdapter bleAdapter;
    private ProgressBar scanProgress;
    private TextView scanStatus;
    private View rescan;
    private Handler handler = new Handler();
    /**
     * Posted when a scan starts and removed at the start of stopScanning. An early stop from
     * onPause therefore leaves no pending second stop.
     */
    private Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            stopScanning();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_device_list_title);
        toolbar.setNavigationIcon(CommonUtil.getColoredArrow(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        koasterBleHelper = KoasterBleHelper.getInstance(this);
        scanProgress = (ProgressBar) findViewById(R.id.scan_progress);
        scanStatus = (TextView) findViewById(R.id.scan_status);
        RecyclerView deviceList = (RecyclerView) findViewById(R.id.device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given this same list object, so clearing or adding to devices followed by
        // notifyDataSetChanged is enough to update the rows.
        bleAdapter = new BleAdapter(this, devices, this);
        deviceList.setAdapter(bleAdapter);
        rescan = findViewById(R.id.rescan);
        rescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanning();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScanning();
    }

    private void startScanning() {
        // Emptied first so devices from the previous pass are not listed again, and so the
        // duplicate check below starts fresh.
        devices.clear();
        bleAdapter.notifyDataSetChanged();
        scanProgress.setVisibility(View.VISIBLE);
        scanStatus.setText(R.string.screen_searching_koaster);
        // Disabled while scanning, so rescan cannot start an overlapping scan that would post a
        // second stop.
        rescan.setEnabled(false);
        koasterBleHelper.scanDevices(this);
        handler.postDelayed(stopScan, SCAN_PERIOD);
    }

    private void stopScanning() {
        handler.removeCallbacks(stopScan);
        koasterBleHelper.stopScanning();
        scanProgress.setVisibility(View.GONE);
        rescan.setEnabled(true);
        // The message depends on what the pass found: an empty list gives the no-device text,
        // otherwise the user is asked to choose one.
        scanStatus.setText(devices.isEmpty() ? R.string.screen_no_koaster_found : R.string.screen_choose_koaster);
    }

    @Override
    public void device(BleDevice bleDevice) {
        // Linear match on MAC address, so a device reported many times during one scan is listed
        // once.
        for (BleDevice device : devices) {
            if (device.getMacAddress().equals(bleDevice.getMacAddress())) {
                return;
            }
        }
        devices.add(bleDevice);
        bleAdapter.notifyDataSetChanged();
    }
}
