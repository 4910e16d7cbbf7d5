/*
 * Draws one value's arc so that it grows with the chart's current angle. No path is returned until
 * the sweep reaches the value's start angle. After that, the arc runs from the start angle up to
 * the current angle, and is capped at the value's own sweep.
 */
package com.seltemex.android.kfit.custom.widgets.fitchart;

import android.graphics.Path;
import android.graphics.RectF;

class LinearValueRenderer extends BaseRenderer implements Renderer {

    public LinearValueRenderer(RectF drawingArea, FitChartValue value) {
        super(drawingArea, value);
    }

    @Override
    public Path buildPath(float interpolatedTime, float currentAngle) {

        if (getValue().getStartAngle() <= currentAngle) {

            Path path = new Path();

            float sweepAngle = calculateSweepAngle(currentAngle, getValue());

            path.addArc(getDrawingArea(), getValue().getStartAngle(), sweepAngle);

            return path;
        } else {
            return null;
        }

    }

    /**
     * For example, with start 30 and sweep 60, a current angle of 50 gives 50 − 30 = 20, because
     * 90 > 50. A current angle of 120 gives the full 60. When the current angle equals start +
     * sweep, the else branch also returns the full sweep.
     */
    private float calculateSweepAngle(float currentAngle, FitChartValue fitChartValue) {
        float sweepAngle;
        if ((fitChartValue.getStartAngle() + fitChartValue.getSweepAngle()) > currentAngle) {
            sweepAngle = currentAngle - fitChartValue.getStartAngle();
        } else {
            sweepAngle = fitChartValue.getSweepAngle();
        }
        return sweepAngle;
    }
}
