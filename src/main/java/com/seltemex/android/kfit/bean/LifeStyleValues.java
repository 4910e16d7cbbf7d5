/*
 * Serializable, read-only entry pairing an id and a name with a float value. User keeps one as its
 * lifestyle.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class LifeStyleValues implements Serializable {

    private int id;
    private String name;
    private float value;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }
}
