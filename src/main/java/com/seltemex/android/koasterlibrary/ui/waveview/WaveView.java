/*
 * setProgress clamps the value and triggers a redraw. onDraw clips to a circle, builds a path
 * whose top edge is a wave at the fill level, and fills it. It then draws the ring after restoring
 * the canvas, so the ring is not clipped.
 */
package com.seltemex.android.koasterlibrary.ui.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water level view: a circle filled from the bottom up to the progress (0..100), the water's top
 * drawn as one wave.
 */
public class WaveView extends View {

    private static final int MAX_PROGRESS = 100;
    /**
     * Gives 1.5 wavelengths across the diameter: a 200 px diameter gives a wavelength of about 133
     * px.
     */
    private static final float CREST_COUNT = 1.5f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();
    private int progress;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        waterPaint.setStyle(Paint.Style.FILL);
        waterPaint.setColor(Color.argb(160, 255, 255, 255));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Subtracting the stroke width keeps the ring inside the view's bounds.
        float radius = Math.min(width, height) / 2 - ringPaint.getStrokeWidth();
        float cx = width / 2;
        float cy = height / 2;
        float top = cy - radius;
        float diameter = radius * 2;

        canvas.save();
        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip trims the wave and the fill to the circle, including the wave's overrun past
        // the right edge.
        canvas.clipPath(circlePath);

        // With top 0, diameter 200 and progress 25, the level is 0 + 200 * 75 / 100 = 150, a
        // quarter of the way up from the bottom.
        float level = top + diameter * (MAX_PROGRESS - progress) / MAX_PROGRESS;
        // At empty and full the surface is flat, so no crest shows below the bottom or above the
        // top of the circle.
        float amplitude = progress == 0 || progress == MAX_PROGRESS ? 0 : diameter / 20;
        float left = cx - radius;
        float waveLength = diameter / CREST_COUNT;
        wavePath.reset();
        wavePath.moveTo(left, level);
        // The loop runs whole wavelengths. With diameter 200 it runs for x = 0 and x ≈ 133, ending
        // at about 267, past the right edge, where the clip trims it.
        for (float x = left; x < left + diameter; x += waveLength) {
            // Each pass rises to a crest (smaller y) and then dips to a trough of the same
            // amplitude.
            wavePath.quadTo(x + waveLength / 4, level - amplitude, x + waveLength / 2, level);
            wavePath.quadTo(x + waveLength * 3 / 4, level + amplitude, x + waveLength, level);
        }
        // Runs down to the bottom beyond the right edge, then back along the bottom, so the fill
        // covers everything below the wave.
        wavePath.lineTo(left + diameter + waveLength, top + diameter);
        wavePath.lineTo(left, top + diameter);
        wavePath.close();
        canvas.drawPath(wavePath, waterPaint);
        // Restored before the ring is drawn, so the ring is not clipped.
        canvas.restore();

        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
