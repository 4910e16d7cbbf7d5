/*
 * Holds one Realm-stored record of water totals for a single time slot: consumed and filled
 * amounts, calories, added and synced dates, and a server sync flag. Members are plain getters and
 * setters with no checks, so any valid range for time_slot or the totals depends on the code that
 * fills them.
 */
package com.seltemex.android.bleutils.model;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;

public class WaterSlotData extends RealmObject implements Serializable {

    private long id;
    private Date added_date;
    private Date synced_date;
    private int time_slot;
    private int total_consumed;
    private int total_fill;
    private int calories;
    /**
     * Independent of synced_date; setting one never changes the other.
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

    public int getTime_slot() {
        return time_slot;
    }

    public void setTime_slot(int time_slot) {
        this.time_slot = time_slot;
    }

    public boolean isSyncedWithServer() {
        return syncedWithServer;
    }

    public void setSyncedWithServer(boolean syncedWithServer) {
        this.syncedWithServer = syncedWithServer;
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
}
