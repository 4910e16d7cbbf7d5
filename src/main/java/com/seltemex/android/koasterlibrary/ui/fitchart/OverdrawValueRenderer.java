package com.seltemex.android.koasterlibrary.ui.fitchart;

import android.graphics.Path;
import android.graphics.RectF;

class OverdrawValueRenderer extends BaseRenderer implements Renderer {

    public OverdrawValueRenderer(RectF drawingArea, FitChartValue value) {
        super(drawingArea, value);
    }

    /**
     * animationProgress scales the whole arc from the top up to this slice's end. For example, an
     * end at 90 with progress 0.5 sweeps 90 degrees from -90.
     */
    @Override
    public Path buildPath(float animationProgress, float currentMaxAngle) {

        // the arc always starts at the top (-90 degrees) and grows with the progress
        float sweepAngle = (getValue().getStartAngle() + getValue().getSweepAngle() - -90.0F) * animationProgress;
        Path path = new Path();
        // Every slice starts at -90, so later slices are drawn over earlier ones and only the part
        // beyond the previous end remains visible.
        path.addArc(getDrawingArea(), -90.0F, sweepAngle);
        return path;
    }
}
