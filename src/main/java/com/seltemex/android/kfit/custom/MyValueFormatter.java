/*
 * One DecimalFormat serves both the data labels and the y-axis labels, so the two use the same
 * style; the chart library calls whichever method fits.
 */
package com.seltemex.android.kfit.custom;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Shows chart values and y-axis labels as whole numbers with thousands separators, e.g. 12345.6
 * as "12,346".
 */
public class MyValueFormatter implements ValueFormatter, YAxisValueFormatter {

    /**
     * The pattern has no fraction digits, so values round with DecimalFormat's default half-even
     * mode, e.g. 2.5 becomes "2"; separator symbols follow the default locale.
     */
    private final DecimalFormat format = new DecimalFormat("###,###,###,##0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return format.format(value);
    }
}
