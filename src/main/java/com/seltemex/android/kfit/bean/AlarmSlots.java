/*
 * Wraps a single slotNumber int, which is 0 until set.
 */
package com.seltemex.android.kfit.bean;

public class AlarmSlots {


    private int slotNumber;

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

}
