/*
 * Read-only record of an id, a type id and a double value; nothing in the class sets them.
 */
package com.seltemex.android.kfit.bean;

public class BMR {

    private int id;
    private int typeId;
    private double value;

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public double getValue() {
        return value;
    }
}
