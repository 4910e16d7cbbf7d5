package com.seltemex.android.bleutils.model;

/**
 * The BLE device kinds; the name also names each kind's own Realm file.
 */
public enum BleDeviceType {
    /**
     * getName returns these lowercase strings, not the constant names from name().
     */
    KOASTRE("koaster"), KSTEP("kstep");

    private String name;

    BleDeviceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
