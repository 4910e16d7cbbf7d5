// Stand-in for SweetBlue 2.x com.idevicesinc.sweetblue.BleDeviceState (the states the stand-in's devices go through).
package com.idevicesinc.sweetblue;

public enum BleDeviceState {
    UNDISCOVERED,
    DISCOVERED,
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    INITIALIZING,
    INITIALIZED,
    PERFORMING_OTA
}
