/*
 * Reply extending BleResponse with a WaterAggregateData, a Date, a buzzer state and a goal.
 * isBuzzerOn is an int, not a boolean, and neither it nor goal is range-checked, so each holds
 * whatever the sender set, or 0 by default.
 */
package com.seltemex.android.bleutils.model;

import java.util.Date;

public class KoasterResponse extends BleResponse {

    private WaterAggregateData waterAggregateData;
    private Date addedDate;
    private int isBuzzerOn;
    private int goal;

    public int getIsBuzzerOn() {
        return isBuzzerOn;
    }

    public void setIsBuzzerOn(int isBuzzerOn) {
        this.isBuzzerOn = isBuzzerOn;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public WaterAggregateData getWaterAggregateData() {
        return waterAggregateData;
    }

    public void setWaterAggregateData(WaterAggregateData waterAggregateData) {
        this.waterAggregateData = waterAggregateData;
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }
}
