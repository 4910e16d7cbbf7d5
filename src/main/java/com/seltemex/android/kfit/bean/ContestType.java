/*
 * Maps each contest kind to a fixed integer code, read back through getValue.
 */
package com.seltemex.android.kfit.bean;

public enum ContestType {

    WALKATHON(80),
    TREKATHON(79),
    CAUSATHON(81);

    private int value;

    ContestType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
