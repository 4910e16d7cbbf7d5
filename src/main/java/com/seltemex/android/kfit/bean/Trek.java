/*
 * Serializable, read-only trek description: name, type id, level, distance, elevation, average
 * distance per day, start and end place names, an image URL, a cause and the ordered MileStone
 * list.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;
import java.util.List;

public class Trek implements Serializable {

    private String name;
    private int typeId;
    private IdName level;
    private double distance;
    private double elevation;
    private double avgDistancePerDay;
    private String startLocationName;
    private String endLocationName;
    private String imageUrl1;
    private Cause cause;
    /**
     * May be null. getMileStones returns this stored list itself, so changes a caller makes to it
     * alter this Trek.
     */
    private List<MileStone> mileStones;

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public IdName getLevel() {
        return level;
    }

    public double getDistance() {
        return distance;
    }

    public double getElevation() {
        return elevation;
    }

    public double getAvgDistancePerDay() {
        return avgDistancePerDay;
    }

    public String getStartLocationName() {
        return startLocationName;
    }

    public String getEndLocationName() {
        return endLocationName;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public Cause getCause() {
        return cause;
    }

    public List<MileStone> getMileStones() {
        return mileStones;
    }
}
