/*
 * Names daily, weekly, monthly and yearly periods with codes 0 to 3, equal to their ordinals.
 */
package com.seltemex.android.kfit.bean;

public enum Period {
    DAILY(0),
    WEEKLY(1),
    MONTHLY(2),
    YEARLY(3);

    private int value;

    Period(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
