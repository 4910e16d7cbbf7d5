/*
 * Draws a ring chart: a light grey full circle, then one stroked arc per value laid end to end
 * from the top. setValues turns each value into a start and sweep angle, stores a Paint on the
 * value, and restarts a one-second animation whose progress, from 0 to 1, triggers redraws. onDraw
 * works out how far round the ring the animation has reached and asks a Renderer from
 * RendererFactory, chosen by animationMode, for each value's path at that progress. Minimum and
 * maximum must be set before setValues, since angles are fixed when the values are added.
 */
package com.seltemex.android.kfit.custom.widgets.fitchart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Ring chart: a grey back ring and, over it, one coloured arc per value, starting at the top and
 * running clockwise. A value's share of the ring is value / (max - min).
 */
public class FitChart extends View {

    static final float START_ANGLE = -90.0F;
    private static final int ANIMATION_DURATION = 1000;
    private static final float STROKE_SIZE_DP = 8;

    private final RectF drawingArea = new RectF();
    private final Paint backStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<FitChartValue> chartValues = new ArrayList<>();
    private float strokeSize;
    private float minValue = 0;
    private float maxValue = 100;
    /**
     * Sum of all sweep angles, that is, how far past START_ANGLE the last arc ends.
     */
    private float maxSweepAngle;
    /**
     * Starts at 1, so anything drawn before an animation has run is drawn at full extent.
     */
    private float animationProgress = 1.0F;
    private AnimationMode animationMode = AnimationMode.LINEAR;
    private ValueAnimator animator;

    public FitChart(Context context) {
        super(context);
        init();
    }

    public FitChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts the stroke width from dp to pixels: at density 2.0 the ring is 16 px thick.
        strokeSize = STROKE_SIZE_DP * getResources().getDisplayMetrics().density;
        backStrokePaint.setStyle(Paint.Style.STROKE);
        backStrokePaint.setStrokeWidth(strokeSize);
        backStrokePaint.setColor(Color.parseColor("#E0E0E0"));
    }

    public void setMinValue(float value) {
        minValue = value;
    }

    public void setMaxValue(float value) {
        maxValue = value;
    }

    public void setValues(Collection<FitChartValue> values) {
        chartValues.clear();
        maxSweepAngle = 0;
        float offsetAngle = START_ANGLE;
        for (FitChartValue chartValue : values) {
            float sweepAngle = calculateSweepAngle(chartValue.getValue());
            // Each value gets its own round-capped Paint at the current stroke width.
            chartValue.setPaint(buildPaintForValue());
            chartValue.setStartAngle(offsetAngle);
            chartValue.setSweepAngle(sweepAngle);
            chartValues.add(chartValue);
            // Arcs are chained. With a range of 100, values 25 and 50 give one arc from -90
            // sweeping 90 and one from 0 sweeping 180, and maxSweepAngle ends at 270.
            offsetAngle += sweepAngle;
            maxSweepAngle += sweepAngle;
        }
        startAnimation();
    }

    private float calculateSweepAngle(float value) {
        float range = maxValue - minValue;
        // An empty or inverted range gives a zero sweep instead of dividing by zero or running
        // backwards.
        if (range <= 0) {
            return 0;
        }
        return 360.0F * value / range;
    }

    private Paint buildPaintForValue() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private void startAnimation() {
        // Cancelling the earlier animator keeps two animations from writing animationProgress at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centred on its arc, so insetting by half the stroke keeps the whole stroke
        // inside the padded view.
        float inset = strokeSize / 2;
        drawingArea.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(drawingArea, 0, 360, false, backStrokePaint);
        // Tip of the animated ring: with 270 degrees in total and progress 0.5, it sits at -90 +
        // 135 = 45.
        float currentAngle = START_ANGLE + maxSweepAngle * animationProgress;
        for (FitChartValue value : chartValues) {
            Renderer renderer = RendererFactory.getRenderer(animationMode, value, drawingArea);
            Path path = renderer.buildPath(animationProgress, currentAngle);
            // A null path means there is nothing to draw for that value in this frame.
            if (path != null) {
                canvas.drawPath(path, value.getPaint());
            }
        }
    }
}
