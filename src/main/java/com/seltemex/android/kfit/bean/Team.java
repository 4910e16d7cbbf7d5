/*
 * Serializable, read-only team summary: id, name, image URL, and a primitive double distance that
 * is 0 unless set.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class Team implements Serializable {

    private int id;
    private String name;
    private String imageUrl;
    private double distance;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getDistance() {
        return distance;
    }
}
