/*
 * Realm model for one time slot of one day's activity, as written by
 * KstepRealmHelper.saveActivityDetails, which matches rows on addedDate and timeSlot together. A
 * row can hold step metrics, eight sleep values or both, since the step and sleep writes update
 * the same row for a given date and slot. Realm persists each private field, and a freshly created
 * row has 0, false or null everywhere until a setter runs.
 */
package com.seltemex.android.bleutils.model;

import io.realm.RealmObject;

import java.util.Date;

public class BleActivityDetails extends RealmObject {
    /**
     * Nothing here generates it; saveActivityDetails sets it to the current maximum id plus one
     * right after creating the row.
     */
    private long id;
    private Date addedDate;
    private int timeSlot;
    private int steps;
    /**
     * Holds ten times the reported distance when written by saveActivityDetails.
     */
    private int distance;
    private int calories;
    /**
     * Neither time bound is written by saveActivityDetails, so rows it creates keep null in both.
     */
    private Date timeFrom;
    private Date timeTo;
    /**
     * The eight sleep fields take sleepQualities[0] through sleepQualities[7] in order.
     */
    private int sleepQuality1;
    private int sleepQuality2;
    private int sleepQuality3;
    private int sleepQuality4;
    private int sleepQuality5;
    private int sleepQuality6;
    private int sleepQuality7;
    private int sleepQuality8;
    /**
     * Set false by every step or sleep write in saveActivityDetails.
     */
    private boolean syncedWithServer;
    /**
     * Set to the write time on any insert and on step updates; a sleep update leaves it unchanged.
     */
    private Date syncedDate;
    /**
     * Not written by saveActivityDetails, so its rows keep 0 here.
     */
    private int totalActivityTime;
    /**
     * saveActivityDetails picks its branch from its own dataType argument and never stores it
     * here, so its rows keep 0.
     */
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isSyncedWithServer() {
        return syncedWithServer;
    }

    public void setSyncedWithServer(boolean syncedWithServer) {
        this.syncedWithServer = syncedWithServer;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public int getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
    }

    public Date getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(Date timeFrom) {
        this.timeFrom = timeFrom;
    }

    public Date getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(Date timeTo) {
        this.timeTo = timeTo;
    }

    public int getSteps() {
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

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getSleepQuality1() {
        return sleepQuality1;
    }

    public void setSleepQuality1(int sleepQuality1) {
        this.sleepQuality1 = sleepQuality1;
    }

    public int getSleepQuality2() {
        return sleepQuality2;
    }

    public void setSleepQuality2(int sleepQuality2) {
        this.sleepQuality2 = sleepQuality2;
    }

    public int getSleepQuality3() {
        return sleepQuality3;
    }

    public void setSleepQuality3(int sleepQuality3) {
        this.sleepQuality3 = sleepQuality3;
    }

    public int getSleepQuality4() {
        return sleepQuality4;
    }

    public void setSleepQuality4(int sleepQuality4) {
        this.sleepQuality4 = sleepQuality4;
    }

    public int getSleepQuality5() {
        return sleepQuality5;
    }

    public void setSleepQuality5(int sleepQuality5) {
        this.sleepQuality5 = sleepQuality5;
    }

    public int getSleepQuality6() {
        return sleepQuality6;
    }

    public void setSleepQuality6(int sleepQuality6) {
        this.sleepQuality6 = sleepQuality6;
    }

    public int getSleepQuality7() {
        return sleepQuality7;
    }

    public void setSleepQuality7(int sleepQuality7) {
        this.sleepQuality7 = sleepQuality7;
    }

    public int getSleepQuality8() {
        return sleepQuality8;
    }

    public void setSleepQuality8(int sleepQuality8) {
        this.sleepQuality8 = sleepQuality8;
    }

    public Date getSyncedDate() {
        return syncedDate;
    }

    public void setSyncedDate(Date syncedDate) {
        this.syncedDate = syncedDate;
    }

    public int getTotalActivityTime() {
        return totalActivityTime;
    }

    public void setTotalActivityTime(int totalActivityTime) {
        this.totalActivityTime = totalActivityTime;
    }
}
