/*
 * Custom View whose setters store state and call invalidate. onDraw then paints the full ring, the
 * progress sweep and the centre text from that state on every frame.
 */
package com.seltemex.android.kfit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring (0..100): the unfinished colour all round, the finished colour clockwise from the
 * top, and a text in the middle (the percentage unless a text is set).
 */
public class CircleProgress extends View {

    /**
     * Fixed scale. setProgress clamps into 0..100, so onDraw needs no further check.
     */
    private static final int MAX = 100;
    private static final float STROKE_WIDTH_DP = 4;
    private static final float TEXT_SIZE_SP = 14;

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringArea = new RectF();
    private int progress;
    private String text;

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setColor(Color.rgb(66, 145, 241));
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // For example, 120 becomes 100 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * Passing null brings back the percentage text, and an empty string hides the text entirely.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = finishedPaint.getStrokeWidth() / 2;
        // Inset by half the stroke width so the ring fits inside the view. Unlike ArcProgress it
        // spans the full width and height, so a non-square view draws an oval.
        ringArea.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ringArea, 0, 360, false, unfinishedPaint);
        // -90 starts the sweep at the top. Progress 25 gives a 90 degree sweep that ends at 3
        // o'clock.
        canvas.drawArc(ringArea, -90, 360f * progress / MAX, false, finishedPaint);

        String shown = text != null ? text : progress + "%";
        if (shown.length() > 0) {
            // Moves the baseline down by half of ascent plus descent, ascent being negative, so
            // the text is centred vertically.
            float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(shown, getWidth() / 2f, baseline, textPaint);
        }
    }
}
