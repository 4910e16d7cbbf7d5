/*
 * Read-only holder of a single int Fitbit sync code.
 */
package com.seltemex.android.kfit.bean;

public class FitbitSyncStatus {

    private int code;

    public int getCode() {
        return code;
    }
}
