/*
 * Draws a value's arc from the top of the chart and scales its total extent by animation progress.
 * currentAngle is ignored.
 */
package com.seltemex.android.kfit.custom.widgets.fitchart;

import android.graphics.Path;
import android.graphics.RectF;

class OverdrawValueRenderer extends BaseRenderer implements Renderer {

    public OverdrawValueRenderer(RectF drawingArea, FitChartValue value) {
        super(drawingArea, value);
    }

    @Override
    public Path buildPath(float interpolatedTime, float currentAngle) {

        // the arc always starts at the top of the chart (-90 degrees)
        float sweepAngle = (getValue().getStartAngle() + getValue().getSweepAngle() - (-90.0F)) * interpolatedTime;

        Path path = new Path();

        path.addArc(getDrawingArea(), -90.0F, sweepAngle);

        return path;
    }

}
