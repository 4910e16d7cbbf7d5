/*
 * Serializable pair of an activity id and its finish time as a long, both read only here.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class ActivitySyncDetails implements Serializable {

    private int activityId;
    private long activityFinishTime;

    public int getActivityId() {
        return activityId;
    }

    public long getActivityFinishTime() {
        return activityFinishTime;
    }
}
