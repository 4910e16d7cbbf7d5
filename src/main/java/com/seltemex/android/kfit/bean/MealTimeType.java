/*
 * Read-only record of a meal type: an id plus start and end times held as ints.
 */
package com.seltemex.android.kfit.bean;

public class MealTimeType {

    private int id;
    private int mealStartTime;
    private int mealEndTime;

    public int getId() {
        return id;
    }

    public int getMealStartTime() {
        return mealStartTime;
    }

    public int getMealEndTime() {
        return mealEndTime;
    }
}
