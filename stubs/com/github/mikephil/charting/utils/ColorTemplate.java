// Stand-in for MPAndroidChart v2.2.2 (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Colour palettes for data sets. */
public final class ColorTemplate {

    /**
     * The palette colours here differ from MPAndroidChart's, whose same-named arrays hold other
     * values.
     */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 80), Color.rgb(250, 150, 10), Color.rgb(245, 200, 0),
            Color.rgb(100, 150, 30), Color.rgb(50, 110, 170)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 230, 230), Color.rgb(145, 200, 200), Color.rgb(110, 170, 175),
            Color.rgb(60, 120, 125), Color.rgb(35, 85, 90)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(70, 45, 95), Color.rgb(115, 80, 120), Color.rgb(150, 115, 140),
            Color.rgb(185, 150, 160), Color.rgb(215, 185, 180)
    };

    private ColorTemplate() {
    }

    /** Android's holo blue, #33B5E5. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
