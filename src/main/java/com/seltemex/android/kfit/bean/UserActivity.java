/*
 * Realm-persisted record of one activity total: steps, distance, calories and active time as
 * integers. It also holds a flag and a date marking server sync, and the date the record was
 * added.
 */
package com.seltemex.android.kfit.bean;

import io.realm.RealmObject;

import java.util.Date;

public class UserActivity extends RealmObject {

    /**
     * Primitive fields default to 0 and false, so a new record reads as unsynced with zero totals.
     */
    private long id;
    private int steps;
    private int distance;
    private int calories;
    private int totalActivityTime;

    private boolean syncedWithServer;
    /**
     * Realm uses these snake_case names as stored field names, so renaming them changes the
     * schema.
     */
    private Date synced_date;
    private Date added_date;

    public boolean isSyncedWithServer() {
        return syncedWithServer;
    }

    public void setSyncedWithServer(boolean syncedWithServer) {
        this.syncedWithServer = syncedWithServer;
    }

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


    /**
     * Once the object is managed by Realm, reads and writes go through its accessors, so access
     * fields through these methods rather than directly.
     */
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
