/*
 * Holds a Bluetooth entry's name, address and device id. The class offers only setters, so nothing
 * here reads the values back.
 */
package com.seltemex.android.kfit.bean;

public class BLEEntity {

    private String name;
    private String address;
    private String deviceId;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
