// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {

    /** Used while no formatter is set: whole numbers without decimals, others with one. */
    private static final ValueFormatter DEFAULT_VALUE_FORMATTER = (value, entry, dataSetIndex, viewPortHandler) ->
            Utils.formatNumber(value, value == (int) value ? 0 : 1, false);

    protected List<Integer> mColors = new ArrayList<>();
    private String mLabel;
    private ValueFormatter mValueFormatter;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 10f;
    private boolean mDrawValues = true;

    public BaseDataSet(String label) {
        mLabel = label;
        mColors.add(Color.rgb(51, 181, 229));
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public void setColors(int[] colors) {
        mColors = new ArrayList<>();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    @Override
    public List<Integer> getColors() {
        return mColors;
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    /** Colours repeat when there are more entries (or stack values) than colours. */
    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    @Override
    public void setValueFormatter(ValueFormatter f) {
        // Stores null as given, which brings back the default formatter; MPAndroidChart ignores a
        // null formatter and keeps the one set before.
        mValueFormatter = f;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter == null ? DEFAULT_VALUE_FORMATTER : mValueFormatter;
    }

    @Override
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** Size in dp. */
    @Override
    public void setValueTextSize(float size) {
        // Keeps the dp value as given, so getValueTextSize returns dp here; MPAndroidChart
        // converts the size to pixels when it is set.
        mValueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
