// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import java.util.List;

/** The legend: one coloured form and label per data set (per slice for a pie, per stack value for stacked bars). */
public class Legend extends ComponentBase {

    /**
     * The library also has other positions, such as BELOW_CHART_CENTER and PIECHART_CENTER.
     */
    public enum LegendPosition {
        BELOW_CHART_LEFT, RIGHT_OF_CHART
    }

    /**
     * The library also has CIRCLE.
     */
    public enum LegendForm {
        SQUARE, LINE
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mShape = LegendForm.SQUARE;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private boolean mWordWrapEnabled = false;
    private int[] mColors = new int[0];
    private String[] mLabels = new String[0];

    public void setPosition(LegendPosition newValue) {
        mPosition = newValue;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public LegendForm getForm() {
        return mShape;
    }

    /** Left to right or right to left order of the entries in a row. */
    public void setDirection(LegendDirection pos) {
        mDirection = pos;
    }

    public LegendDirection getDirection() {
        return mDirection;
    }

    /** Size of the forms, in dp. */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    /** Space between the entries of a row, in dp. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    /** Space between the rows, in dp. */
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    /** Below the chart, entries that don't fit in a row go on to the next row. */
    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrapEnabled;
    }

    /** Set by the chart from its data. */
    public void setComputedColors(List<Integer> colors) {
        mColors = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            mColors[i] = colors.get(i);
        }
    }

    /** Set by the chart from its data. */
    public void setComputedLabels(List<String> labels) {
        mLabels = labels.toArray(new String[0]);
    }

    public int[] getColors() {
        return mColors;
    }

    public String[] getLabels() {
        return mLabels;
    }
}
