/*
 * Read-only id and name pair returned through getters.
 */
package com.seltemex.android.kfit.bean;

public class BMRResponse {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
