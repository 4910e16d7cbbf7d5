// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(List<String> xVals, IPieDataSet dataSet) {
        super(xVals, new ArrayList<>(Collections.singletonList(dataSet)));
    }

    /** A pie has one data set. */
    public IPieDataSet getDataSet() {
        return mDataSets.get(0);
    }
}
