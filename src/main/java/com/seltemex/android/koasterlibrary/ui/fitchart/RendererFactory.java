package com.seltemex.android.koasterlibrary.ui.fitchart;

import android.graphics.RectF;

/**
 * RendererFactory is a factory class that by a way of a static method will provide the right instance
 * of the Renderer depending on the {@link AnimationMode} that is set.
 */
class RendererFactory {
    /**
     * Any mode other than LINEAR, including null, produces an overdraw renderer.
     */
    public static Renderer getRenderer(AnimationMode mode, FitChartValue value, RectF drawingArea) {
        return mode == AnimationMode.LINEAR ?
                new LinearValueRenderer(drawingArea, value) :
                new OverdrawValueRenderer(drawingArea, value);
    }
}
