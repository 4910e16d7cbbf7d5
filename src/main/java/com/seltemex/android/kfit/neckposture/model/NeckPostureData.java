/*
 * Holds one stored record made of a date and six long counters of time spent in numbered slots. As
 * a RealmObject subclass its private fields become Realm columns, and callers reach them through
 * these accessors. On an object managed by Realm the setters must run inside a write transaction.
 */
package com.seltemex.android.kfit.neckposture.model;

import io.realm.RealmObject;

import java.util.Date;

/*
Data object to store neck posture time slot buckets for a date.
*/
public class NeckPostureData extends RealmObject {
    /**
     * No primary key or index is declared, so Realm does not stop two records from sharing the
     * same date.
     */
    private Date date;
    /**
     * Counters start at 0 on a new object; nothing here bounds them or keeps the six in step with
     * each other.
     */
    private long timeSpentOnSlot1;
    private long timeSpentOnSlot2;
    private long timeSpentOnSlot3;
    private long timeSpentOnSlot4;
    private long timeSpentOnSlot5;
    private long timeSpentOnSlot6;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getTimeSpentOnSlot1() {
        return timeSpentOnSlot1;
    }

    public void setTimeSpentOnSlot1(long timeSpentOnSlot1) {
        this.timeSpentOnSlot1 = timeSpentOnSlot1;
    }

    public long getTimeSpentOnSlot2() {
        return timeSpentOnSlot2;
    }

    public void setTimeSpentOnSlot2(long timeSpentOnSlot2) {
        this.timeSpentOnSlot2 = timeSpentOnSlot2;
    }

    public long getTimeSpentOnSlot3() {
        return timeSpentOnSlot3;
    }

    public void setTimeSpentOnSlot3(long timeSpentOnSlot3) {
        this.timeSpentOnSlot3 = timeSpentOnSlot3;
    }

    public long getTimeSpentOnSlot4() {
        return timeSpentOnSlot4;
    }

    public void setTimeSpentOnSlot4(long timeSpentOnSlot4) {
        this.timeSpentOnSlot4 = timeSpentOnSlot4;
    }

    public long getTimeSpentOnSlot5() {
        return timeSpentOnSlot5;
    }

    public void setTimeSpentOnSlot5(long timeSpentOnSlot5) {
        this.timeSpentOnSlot5 = timeSpentOnSlot5;
    }

    public long getTimeSpentOnSlot6() {
        return timeSpentOnSlot6;
    }

    public void setTimeSpentOnSlot6(long timeSpentOnSlot6) {
        this.timeSpentOnSlot6 = timeSpentOnSlot6;
    }
}
