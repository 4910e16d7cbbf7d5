/*
 * Both MPAndroidChart formatter interfaces share one rule here, so a single instance can be
 * attached to a data set's values and to an axis alike.
 */
package com.seltemex.android.kfit.neckposture.helper;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

//Shows values as whole minutes and leaves zero values blank
public class NeckPostureValueFormatter implements IValueFormatter, IAxisValueFormatter {
    private String mFormat;

    public NeckPostureValueFormatter() {
        mFormat = "%d min";
    }

    //Formatter for chart values
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The cast truncates toward zero, so 2.9 prints as "2 min" and 0.5 as "0 min"; only an
        // exact 0 gives an empty label.
        return value == 0 ? "" : String.format(mFormat, (int) value);
    }
    //Formatter for axis labels
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return value == 0 ? "" : String.format(mFormat, (int) value);
    }
}
