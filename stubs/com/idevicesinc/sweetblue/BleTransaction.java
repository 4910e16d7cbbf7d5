// Stand-in for SweetBlue 2.x com.idevicesinc.sweetblue.BleTransaction: a series of operations that BleDevice.performTransaction starts.
package com.idevicesinc.sweetblue;

public abstract class BleTransaction {

    protected abstract void start(BleDevice device);
}
