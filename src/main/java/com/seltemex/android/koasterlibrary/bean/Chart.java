package com.seltemex.android.koasterlibrary.bean;

import java.util.ArrayList;

public class Chart {

    private ArrayList<String> categories;
    private ArrayList<DataList> seriesDataList;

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

    public class DataList {

        private String name;
        private Integer[] data;

        public String getName() {
            return name;
        }

        public Integer[] getData() {
            return data;
        }

        public void setData(Integer[] data) {
            this.data = data;
        }
    }
}
