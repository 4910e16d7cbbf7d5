// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** Used while no formatter is set: whole numbers without decimals, others with one. */
    private static final YAxisValueFormatter DEFAULT_FORMATTER = (value, yAxis) ->
            Utils.formatNumber(value, value == (int) value ? 0 : 1, false);

    private final AxisDependency mAxisDependency;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private YAxisValueFormatter mYAxisValueFormatter;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private float mCustomAxisMin = Float.NaN;
    private float mAxisMinimum;
    private float mAxisMaximum;

    public YAxis(AxisDependency axis) {
        mAxisDependency = axis;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** The number of labels (2 to 25); force: exactly that many, else at most that many at round values. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        mYAxisValueFormatter = f;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mYAxisValueFormatter == null ? DEFAULT_FORMATTER : mYAxisValueFormatter;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    /** Space above the largest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    /** Fixes the bottom of the axis at this value instead of below the smallest value. */
    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void resetAxisMinValue() {
        mCustomAxisMin = Float.NaN;
    }

    /** Older form: true fixes the axis minimum at 0, false lets it follow the data again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinValue(0f);
        } else {
            resetAxisMinValue();
        }
    }

    /** Works out the axis range for the given data range (called by the chart when it draws). */
    public void calculate(float dataMin, float dataMax) {
        boolean customMin = !Float.isNaN(mCustomAxisMin);
        float min = customMin ? mCustomAxisMin : dataMin;
        float max = Math.max(dataMax, min);
        float range = max - min;
        if (range == 0f) {
            max += 1f;
            if (!customMin) {
                min -= 1f;
            }
            range = max - min;
        }
        mAxisMinimum = customMin ? min : min - range / 100f * mSpacePercentBottom;
        mAxisMaximum = max + range / 100f * mSpacePercentTop;
    }

    public float getAxisMinValue() {
        return mAxisMinimum;
    }

    public float getAxisMaxValue() {
        return mAxisMaximum;
    }

    /**
     * The label values. Forced: exactly the label count, spread evenly from the axis minimum to
     * its maximum. Otherwise: multiples of a round step (1, 2, ... 9 times a power of ten) that
     * gives at most the label count.
     */
    public float[] getLabelValues() {
        float range = mAxisMaximum - mAxisMinimum;
        if (mForceLabels) {
            float[] values = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                values[i] = mAxisMinimum + range / (mLabelCount - 1) * i;
            }
            return values;
        }
        // The library divides by the label count, not by one less, and rounds steps of 6 to 9 up
        // to 10 times the power of ten.
        double rawStep = range / (mLabelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double step = Math.ceil(rawStep / magnitude) * magnitude;
        double first = Math.ceil(mAxisMinimum / step) * step;
        int count = (int) Math.floor((mAxisMaximum - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(count, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + step * i);
        }
        return values;
    }
}
