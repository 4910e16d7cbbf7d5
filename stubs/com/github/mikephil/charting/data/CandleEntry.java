// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private float mShadowHigh;

    public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close) {
        super((shadowH + shadowL) / 2f, xIndex);
        mShadowHigh = shadowH;
    }

    public float getHigh() {
        return mShadowHigh;
    }
}
