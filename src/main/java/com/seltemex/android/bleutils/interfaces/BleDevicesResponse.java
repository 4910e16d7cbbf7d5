/*
 * Callback receiving one SweetBlue BleDevice per call to device.
 */
package com.seltemex.android.bleutils.interfaces;

import com.idevicesinc.sweetblue.BleDevice;

public interface BleDevicesResponse {
    void device(BleDevice bleDevice);
}
