package com.seltemex.android.kfit.custom;

import android.graphics.Color;

/**
 * Chart colour sets of the app.
 */
public class KfitCodeTemplate {

    /**
     * Pastel green, yellow, orange, blue and pink, used in turn for chart entries.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
            Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)
    };
}
