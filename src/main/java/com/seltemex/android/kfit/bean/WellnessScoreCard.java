/*
 * Holds steps, distance, calories, active minutes, water, and healthy and unhealthy points as long
 * values with getters and setters.
 */
package com.seltemex.android.kfit.bean;

public class WellnessScoreCard{

    public long getCalories() {
        return calories;
    }

    public void setCalories(long calories) {
        this.calories = calories;
    }

    public long getWater() {
        return water;
    }

    public void setWater(long water) {
        this.water = water;
    }

    public long getActiveMin() {
        return activeMin;
    }

    public void setActiveMin(long activeMin) {
        this.activeMin = activeMin;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    /**
     * Healthy and unhealthy points are stored separately; nothing here combines or compares them.
     */
    public long getUnhealthyPoints() {
        return unhealthyPoints;
    }

    public void setUnhealthyPoints(long unhealthyPoints) {
        this.unhealthyPoints = unhealthyPoints;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public long getHealthyPoints() {
        return healthyPoints;
    }

    public void setHealthyPoints(long healthyPoints) {
        this.healthyPoints = healthyPoints;
    }

    /**
     * Fields come after the accessors. All are primitives, so each reads 0 until set and none can
     * be null.
     */
    private long steps;
    private long distance;
    private long calories;
    private long activeMin;
    private long water;
    private long healthyPoints;
    private long unhealthyPoints;

}
