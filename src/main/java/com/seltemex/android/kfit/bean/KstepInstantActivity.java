/*
 * Mutable record of one activity reading: steps, distance, calorie, activity time and the time it
 * was added, each with a getter and a setter.
 */
package com.seltemex.android.kfit.bean;

public class KstepInstantActivity {

    /**
     * Boxed, so it stays null until set. setSteps takes an int, so once set it can't go back to
     * null, and callers that unbox getSteps must handle the unset case.
     */
    private Integer steps;
    private int distance;
    private int calorie;
    private int activityTime;
    private long addedTime;

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(int activityTime) {
        this.activityTime = activityTime;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }
}
