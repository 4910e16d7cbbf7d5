/*
 * Realm model for one day's activity totals, as written by KstepRealmHelper.saveUserActivity,
 * which finds rows by an exact match on added_date. As written there, distance holds ten times the
 * reported value, id is never set and stays 0, and synced_date records when the row was inserted.
 * Fields hold 0, false or null until set.
 */
package com.seltemex.android.bleutils.model;

import io.realm.RealmObject;

import java.util.Date;

public class BleUserActivity extends RealmObject {
    private long id;
    private int steps;
    private int calories;
    private int distance;
    private int totalActivityTime;
    private Date added_date;
    /**
     * Set false on insert by saveUserActivity; its updates leave it as it was.
     */
    private boolean syncedWithServer;

    public boolean isSyncedWithServer() {
        return syncedWithServer;
    }

    public void setSyncedWithServer(boolean syncedWithServer) {
        this.syncedWithServer = syncedWithServer;
    }

    private Date synced_date;

    public Date getSynced_date() {
        return synced_date;
    }

    public void setSynced_date(Date synced_date) {
        this.synced_date = synced_date;
    }

    public Date getAdded_date() {
        return added_date;
    }

    public void setAdded_date(Date added_date) {
        this.added_date = added_date;
    }


    public int getCalories() {
        return calories;
    }


    public int getDistance() {
        return distance;
    }


    public long getId() {
        return id;
    }


    public int getSteps() {
        return steps;
    }

    public int getTotalActivityTime() {
        return totalActivityTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setTotalActivityTime(int totalActivityTime) {
        this.totalActivityTime = totalActivityTime;
    }
}
