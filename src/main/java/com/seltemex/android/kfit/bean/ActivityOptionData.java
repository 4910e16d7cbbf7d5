/*
 * Pairs a list of ActivityOption with a list of IntensityScales. Both are null until set, and the
 * getters return the stored lists themselves, so edits made through them change this object.
 */
package com.seltemex.android.kfit.bean;

import java.util.ArrayList;

public class ActivityOptionData {

    private ArrayList<ActivityOption> activityOptions;
    private ArrayList<IntensityScales> intensityScales;

    public ArrayList<ActivityOption> getActivityOptions() {
        return activityOptions;
    }

    public void setActivityOptions(ArrayList<ActivityOption> activityOptions) {
        this.activityOptions = activityOptions;
    }

    public ArrayList<IntensityScales> getIntensityScales() {
        return intensityScales;
    }

    public void setIntensityScales(ArrayList<IntensityScales> intensityScales) {
        this.intensityScales = intensityScales;
    }
}
