/*
 * Four periods, each carrying a fixed int code from 0 to 3 that matches its declaration order.
 */
package com.seltemex.android.koasterlibrary.bean;

public enum KPeriod {

    DAILY(0),
    WEEKLY(1),
    MONTHLY(2),
    YEARLY(3);

    private int value;

    KPeriod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
