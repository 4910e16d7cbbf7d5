// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<Entry> implements IPieDataSet {

    private float mSliceSpace = 0f;
    private float mShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** The gap between the slices, in degrees. */
    public void setSliceSpace(float degrees) {
        mSliceSpace = degrees;
    }

    @Override
    public float getSliceSpace() {
        return mSliceSpace;
    }

    /** How far (dp) a highlighted slice moves out of the pie. */
    public void setSelectionShift(float shift) {
        mShift = shift;
    }

    @Override
    public float getSelectionShift() {
        return mShift;
    }
}
