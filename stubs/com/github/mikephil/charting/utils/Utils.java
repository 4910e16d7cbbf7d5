// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public abstract class Utils {

    /** Formats with the given number of decimals, optionally with thousands separators (1,234.5). */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.US, "%" + (separateThousands ? "," : "") + "." + digitCount + "f", number);
    }
}
