// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/** Formats the y-axis labels. */
public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
