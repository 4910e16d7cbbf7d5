// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a v3 formatter name, kept for NeckPostureValueFormatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** The v3 name of {@link ValueFormatter} (same method), so the 2.x setters take it. */
public interface IValueFormatter extends ValueFormatter {

    @Override
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
