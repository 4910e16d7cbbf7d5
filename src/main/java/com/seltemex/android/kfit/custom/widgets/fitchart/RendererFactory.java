/*
 * Picks a renderer by mode. LINEAR gets LinearValueRenderer; any other mode, null included, gets
 * OverdrawValueRenderer.
 */
package com.seltemex.android.kfit.custom.widgets.fitchart;

import android.graphics.RectF;

class RendererFactory {

    public static Renderer getRenderer(AnimationMode animationMode, FitChartValue value, RectF drawingArea) {

        if (animationMode == AnimationMode.LINEAR) {
            return new LinearValueRenderer(drawingArea, value);
        } else {
            return new OverdrawValueRenderer(drawingArea, value);
        }

    }

}
