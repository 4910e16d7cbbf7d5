// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a v3 formatter name, kept for NeckPostureValueFormatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;

/** The v3 axis formatter; as a {@link YAxisValueFormatter} it formats the y-axis labels. */
public interface IAxisValueFormatter extends YAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);

    @Override
    default String getFormattedValue(float value, YAxis yAxis) {
        return getFormattedValue(value, (AxisBase) yAxis);
    }
}
