/*
 * Read-only tally of steps, distance and calories, all held as ints.
 */
package com.seltemex.android.kfit.bean;

public class Scorecard {

    private int steps;
    private int distance;
    private int calories;

    public int getSteps() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }
}
