/*
 * Holds one chart slice: its fixed value and color, plus the paint and the start and sweep angles
 * that are assigned later and read back by the renderers.
 */
package com.seltemex.android.koasterlibrary.ui.fitchart;

import android.graphics.Paint;

/**
 * FitChartValue represents a slice in the fit chart.
 */
public class FitChartValue {
    final private float value;
    final private int color;

    private Paint paint;
    private float startAngle;
    private float sweepAngle;

    float getValue() {
        return value;
    }

    int getColor() {
        return color;
    }

    /**
     * Sets this slice's color on the given Paint object itself, so a Paint shared between slices
     * ends up with the color of whichever slice set it last.
     */
    void setPaint(Paint paint) {
        this.paint = paint;
        this.paint.setColor(this.color);
    }

    void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    float getStartAngle() {
        return startAngle;
    }

    float getSweepAngle() {
        return sweepAngle;
    }

    Paint getPaint() {
        return paint;
    }

    public FitChartValue(float value, int color) {
        this.value = value;
        this.color = color;
    }
}
