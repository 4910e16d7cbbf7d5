/*
 * Holds chart categories, several named series and a y-axis caption. Unlike ActivityChart, the
 * categories and series can be replaced through setters, while the caption stays read only.
 */
package com.seltemex.android.kfit.bean;

import java.util.ArrayList;

public class Chart {

    private ArrayList<String> categories;
    private ArrayList<DataList> seriesDataList;
    private String yAxisText;

    public ArrayList<String> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public ArrayList<DataList> getSeriesDataList() {
        return seriesDataList;
    }

    public void setSeriesDataList(ArrayList<DataList> seriesDataList) {
        this.seriesDataList = seriesDataList;
    }

    public String getyAxisText() {
        return yAxisText;
    }

    /**
     * Non-static inner class, so creating a DataList needs an enclosing Chart instance, as in
     * chart.new DataList().
     */
    public class DataList {

        private String name;
        /**
         * Boxed Integer array, so individual points may be null and need a check before unboxing.
         */
        private Integer[] data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer[] getData() {
            return data;
        }

        public void setData(Integer[] data) {
            this.data = data;
        }
    }
}
