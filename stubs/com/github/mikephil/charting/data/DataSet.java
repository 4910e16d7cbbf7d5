// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    protected List<T> mYVals;
    protected float mYMin;
    protected float mYMax;

    public DataSet(List<T> yVals, String label) {
        super(label);
        mYVals = yVals;
        for (int i = 0; i < yVals.size(); i++) {
            float val = yVals.get(i).getVal();
            mYMin = i == 0 ? val : Math.min(mYMin, val);
            mYMax = i == 0 ? val : Math.max(mYMax, val);
        }
    }

    public List<T> getYVals() {
        return mYVals;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    @Override
    public T getEntryForXIndex(int xIndex) {
        // Exact match only; the library gives the closest entry.
        for (T entry : mYVals) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }
}
