/*
 * Holds chart category labels, float series values and a y-axis caption, all read only through
 * getters, with nothing in the class setting them.
 */
package com.seltemex.android.kfit.bean;

import java.util.List;

public class ActivityChart {

    private List<String> categories;
    private List<Float> seriesData;
    private String yAxisText;

    public List<String> getCategories() {
        return categories;
    }

    public List<Float> getSeriesData() {
        return seriesData;
    }

    public String getyAxisText() {
        return yAxisText;
    }
}
