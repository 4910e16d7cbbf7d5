// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * The x labels and the data sets of a chart. The value settings made here are handed to every
 * data set.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<String> mXVals;
    protected List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        // No check here; the library throws IllegalArgumentException when a data set has more
        // entries than there are x values.
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /** The number of entries of all data sets together. */
    public int getYValCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** The smallest value of all data sets, 0 when there are no entries. */
    public float getYMin() {
        float min = 0f;
        boolean first = true;
        for (T set : mDataSets) {
            if (set.getEntryCount() > 0) {
                min = first ? set.getYMin() : Math.min(min, set.getYMin());
                first = false;
            }
        }
        return min;
    }

    /** The largest value of all data sets, 0 when there are no entries. */
    public float getYMax() {
        float max = 0f;
        boolean first = true;
        for (T set : mDataSets) {
            if (set.getEntryCount() > 0) {
                max = first ? set.getYMax() : Math.max(max, set.getYMax());
                first = false;
            }
        }
        return max;
    }

    public void setValueFormatter(ValueFormatter f) {
        for (T set : mDataSets) {
            set.setValueFormatter(f);
        }
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
