/*
 * Maps each error kind to a fixed integer code, read back through getValue.
 */
package com.seltemex.android.kfit.bean;

public enum ErrorType {

    NO_CONNECTION(121),
    SERVER_ERROR(79);

    private int value;

    ErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
