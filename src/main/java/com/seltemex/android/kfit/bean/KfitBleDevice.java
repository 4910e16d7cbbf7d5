/*
 * Serializable, read-only record of a device: its name, address, sub-type id, and a last sync time
 * held as a long.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class KfitBleDevice implements Serializable {

    private String name;
    private String address;
    private int subTypeId;
    private long lastSyncDate;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public long getLastSyncDate() {
        return lastSyncDate;
    }
}
