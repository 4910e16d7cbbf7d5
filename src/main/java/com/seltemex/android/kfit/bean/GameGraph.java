/*
 * Describes one chart: its type, title, y-axis label, series name and tooltip suffix, the x-axis
 * category labels, and a list of named integer series. It has only getters and setters, so any
 * rendering or checking happens elsewhere.
 */
package com.seltemex.android.kfit.bean;

import java.util.List;

public class GameGraph {

    private String chartType;
    private String titleText;
    /**
     * The accessors are named getYAxisText and setYAxisText, while Gson, if used, matches the
     * field name yAxisText directly.
     */
    private String yAxisText;

    private String seriesName;
    private String toolTipSuffix;
    /**
     * Nothing here checks that each series' data list has as many entries as there are categories.
     */
    private List<String> categories;
    private List<SeriesDataListBean> seriesDataList;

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

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<SeriesDataListBean> getSeriesDataList() {
        return seriesDataList;
    }

    public void setSeriesDataList(List<SeriesDataListBean> seriesDataList) {
        this.seriesDataList = seriesDataList;
    }

    /**
     * Static nested, so it can be created without a GameGraph instance, unlike the inner classes
     * in some sibling beans.
     */
    public static class SeriesDataListBean {
        private String name;
        /**
         * Boxed Integer values, so entries may be null.
         */
        private List<Integer> data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Integer> getData() {
            return data;
        }

        public void setData(List<Integer> data) {
            this.data = data;
        }
    }
}
