// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** The space left between the bars, as a fraction of the bar slot (0.15 = 15 %). */
    float getBarSpace();

    boolean isStacked();

    int getStackSize();

    String[] getStackLabels();
}
