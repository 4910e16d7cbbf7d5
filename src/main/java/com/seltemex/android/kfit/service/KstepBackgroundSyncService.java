/*
 * GCM task that, when the Bluetooth adapter is on, asks BleHelper to fetch Kstep data for the
 * device id stored in preferences; it always returns 0, success, so a run with Bluetooth off is
 * not retried.
 */
package com.seltemex.android.kfit.service;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.seltemex.android.kfit.ui.util.BleHelper;
import com.seltemex.android.kfit.util.PrefUtils;

public class KstepBackgroundSyncService extends GcmTaskService {
    private static final String TAG = BackgroundSyncService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent arg0) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        BleHelper bleHelper = new BleHelper(this);
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager.getAdapter().isEnabled()) {
            String deviceId = PrefUtils.getUserDevice(this);
            bleHelper.fetchKstepData(deviceId);
        }
        return 0;
    }
}
