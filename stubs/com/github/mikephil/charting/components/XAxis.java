// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis extends AxisBase {

    /**
     * The library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 4;
    private XAxisValueFormatter mXAxisValueFormatter;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** The least space between two labels, in characters; labels that would crowd are skipped. */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        mXAxisValueFormatter = formatter;
    }

    /** The formatter set, or null when the x values are drawn as they are. */
    public XAxisValueFormatter getValueFormatter() {
        return mXAxisValueFormatter;
    }
}
