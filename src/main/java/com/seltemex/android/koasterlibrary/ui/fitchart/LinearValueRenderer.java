/*
 * Draws one slice for the linear animation. The slice appears only once the sweep front reaches
 * its start angle, and it is cut off at that front until the front passes the slice's end.
 */
package com.seltemex.android.koasterlibrary.ui.fitchart;

import android.graphics.Path;
import android.graphics.RectF;

class LinearValueRenderer extends BaseRenderer implements Renderer {

    public LinearValueRenderer(RectF drawingArea, FitChartValue value) {
        super(drawingArea, value);
    }

    @Override
    public Path buildPath(float animationProgress, float currentMaxAngle) {
        Path path = null;

        if(getValue().getStartAngle() <= currentMaxAngle) {
            path = new Path();
            float sweepAngle = calculateSweepAngle(currentMaxAngle, getValue());
            path.addArc(getDrawingArea(), getValue().getStartAngle(), sweepAngle);
        }
        return path;
    }

    private float calculateSweepAngle(float currentMaxAngle, FitChartValue fitChartValue) {
        // Example: with start 30 and sweep 60, the arc spans 20 degrees at a max of 50 and the
        // full 60 at a max of 100. Below 30, buildPath returns null.
        if (fitChartValue.getStartAngle()+fitChartValue.getSweepAngle() > currentMaxAngle) {
            return currentMaxAngle - fitChartValue.getStartAngle();
        } else {
            return fitChartValue.getSweepAngle();
        }
    }
}
