/*
 * Callback receiving a message string together with a SweetBlue device state.
 */
package com.seltemex.android.bleutils.interfaces;

import com.idevicesinc.sweetblue.BleDeviceState;

public interface BleConnectionListener {
    void onConnectionMessage(String s, BleDeviceState bleDeviceState);
}
