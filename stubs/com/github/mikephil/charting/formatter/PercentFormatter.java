// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/** Shows a value with one decimal and a percent sign, e.g. "12.5 %". */
public class PercentFormatter implements ValueFormatter, YAxisValueFormatter {

    public PercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Unlike the library, thousands are not grouped.
        return String.format(Locale.US, "%.1f %%", value);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
