// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry with the given x-index, or null if there is none. */
    T getEntryForXIndex(int xIndex);

    float getYMin();

    float getYMax();

    List<Integer> getColors();

    int getColor();

    int getColor(int index);

    void setValueFormatter(ValueFormatter f);

    ValueFormatter getValueFormatter();

    void setValueTextColor(int color);

    int getValueTextColor();

    void setValueTextSize(float size);

    float getValueTextSize();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
