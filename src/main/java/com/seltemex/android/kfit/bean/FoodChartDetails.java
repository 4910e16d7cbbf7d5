/*
 * Chart data held in arrays: category labels, boxed Float values that may hold nulls, and a y-axis
 * caption, all read only.
 */
package com.seltemex.android.kfit.bean;

public class FoodChartDetails {

    private String[] categories;
    private Float[] seriesData;
    private String yAxisText;

    public String[] getCategories() {
        return categories;
    }

    public Float[] getSeriesData() {
        return seriesData;
    }

    public String getyAxisText() {
        return yAxisText;
    }
}
