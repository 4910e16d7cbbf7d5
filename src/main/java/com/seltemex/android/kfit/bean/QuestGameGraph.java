/*
 * Holds the settings for one chart: its type, title, axis labels, series name, tooltip suffix, a
 * list of integer data points and a list of category labels.
 */
package com.seltemex.android.kfit.bean;

import java.util.List;

public class QuestGameGraph {
    private String chartType;
    private String titleText;
    private String xAxisText;
    private String yAxisText;
    private String seriesName;
    private String toolTipSuffix;
    /**
     * Both list setters keep the caller's list object itself, so later changes to that list show
     * through the getters.
     */
    private List<Integer> seriesData;
    /**
     * Nothing checks that its length matches seriesData.
     */
    private List<String> categories;


    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * java.beans.Introspector derives the property name XAxisText from this getter, not the field
     * name xAxisText; the same holds for YAxisText.
     */
    public String getXAxisText() {
        return xAxisText;
    }

    public void setXAxisText(String xAxisText) {
        this.xAxisText = xAxisText;
    }

    public String getYAxisText() {
        return yAxisText;
    }

    public void setYAxisText(String yAxisText) {
        this.yAxisText = yAxisText;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getToolTipSuffix() {
        return toolTipSuffix;
    }

    public void setToolTipSuffix(String toolTipSuffix) {
        this.toolTipSuffix = toolTipSuffix;
    }

    public List<Integer> getSeriesData() {
        return seriesData;
    }

    public void setSeriesData(List<Integer> seriesData) {
        this.seriesData = seriesData;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
}
