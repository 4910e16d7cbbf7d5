/*
 * Holds one Realm-stored record of water totals: amounts consumed and filled, calories, when it
 * was added and synced, and whether it has been synced with the server. Every member is a plain
 * getter and setter over a private field, so nothing computes, checks or ties values together.
 */
package com.seltemex.android.bleutils.model;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;

public class WaterAggregateData extends RealmObject implements Serializable, Cloneable {

    private long id;
    private Date added_date;
    private Date synced_date;
    private int total_consumed;
    private int total_fill;
    private int calories;
    /**
     * Kept apart from synced_date: no setter updates one from the other, so callers must keep the
     * flag and the date consistent.
     */
    private boolean syncedWithServer;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getAdded_date() {
        return added_date;
    }

    public void setAdded_date(Date added_date) {
        this.added_date = added_date;
    }

    public Date getSynced_date() {
        return synced_date;
    }

    public void setSynced_date(Date synced_date) {
        this.synced_date = synced_date;
    }

    public int getTotal_consumed() {
        return total_consumed;
    }

    public void setTotal_consumed(int total_consumed) {
        this.total_consumed = total_consumed;
    }

    public int getTotal_fill() {
        return total_fill;
    }

    public void setTotal_fill(int total_fill) {
        this.total_fill = total_fill;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public boolean isSyncedWithServer() {
        return syncedWithServer;
    }

    public void setSyncedWithServer(boolean syncedWithServer) {
        this.syncedWithServer = syncedWithServer;
    }
}
