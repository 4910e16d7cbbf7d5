/*
 * Realm row of aggregate totals (total_consumed, total_fill and calories, each a long) with an
 * added_date, a synced_date and a syncedWithServer flag. Realm persists every private field
 * through these accessors, and a new row holds 0, false or null until a setter runs. Nothing here
 * keeps added_date unique, so any one-row-per-date rule must come from the code that writes these
 * rows.
 */
package com.seltemex.android.bleutils.model;

import io.realm.RealmObject;

import java.util.Date;

public class KoasterAggregateData extends RealmObject {
    /**
     * Nothing here assigns it; the code creating the row must set it.
     */
    private long id;
    private Date added_date;
    private Date synced_date;
    private long total_consumed;
    private long total_fill;
    private long calories;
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

    public long getTotal_consumed() {
        return total_consumed;
    }

    public void setTotal_consumed(long total_consumed) {
        this.total_consumed = total_consumed;
    }

    public long getTotal_fill() {
        return total_fill;
    }

    public void setTotal_fill(long total_fill) {
        this.total_fill = total_fill;
    }

    public long getCalories() {
        return calories;
    }

    public void setCalories(long calories) {
        this.calories = calories;
    }

    public boolean isSyncedWithServer() {
        return syncedWithServer;
    }

    public void setSyncedWithServer(boolean syncedWithServer) {
        this.syncedWithServer = syncedWithServer;
    }
}
