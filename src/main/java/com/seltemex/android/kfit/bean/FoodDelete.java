/*
 * Read-only int code returned for a food deletion.
 */
package com.seltemex.android.kfit.bean;

public class FoodDelete {

    private int code;

    public int getCode() {
        return code;
    }
}
