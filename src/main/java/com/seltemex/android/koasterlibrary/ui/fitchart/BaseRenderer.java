package com.seltemex.android.koasterlibrary.ui.fitchart;

import android.graphics.RectF;

/**
 * Holds the drawing area and the value that a renderer builds its arc for.
 */
abstract class BaseRenderer {

    private final RectF drawingArea;
    private final FitChartValue value;

    /**
     * Both are kept as given, not copied, so later changes to the caller's RectF reach the
     * renderer.
     */
    public BaseRenderer(RectF drawingArea, FitChartValue value) {
        this.drawingArea = drawingArea;
        this.value = value;
    }

    protected RectF getDrawingArea() {
        return drawingArea;
    }

    protected FitChartValue getValue() {
        return value;
    }
}
