/*
 * Draws a two-thumb range control directly on the canvas and turns touches into values. The
 * absolute and selected values are plain ints shared by drawing, touch handling and the setters;
 * each setter clamps, so for a range whose min is no greater than its max the selected values stay
 * inside it and the minimum never passes the maximum, then redraws. valueToScreen and
 * screenToValue map between values and x positions on a track inset by one thumb radius at each
 * end. A touch-down picks a thumb, and later move events drive that thumb through the same
 * clamping setters.
 */
package com.seltemex.android.kfit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Seek bar with two thumbs choosing a range of whole numbers inside the bar's own range
 * (0..100 until setRangeValues). Each thumb shows its value above it; a drag moves the thumb
 * nearest to the touch.
 */
public class RangeSeekBar extends ImageView {

    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 100;
    private static final float THUMB_RADIUS_DP = 10;
    private static final float LINE_HEIGHT_DP = 3;
    private static final float TEXT_SIZE_SP = 12;
    private static final float TEXT_GAP_DP = 4;
    private static final float DEFAULT_WIDTH_DP = 200;
    private static final int SELECTED_COLOR = Color.rgb(51, 181, 229);

    private enum Thumb {
        MIN, MAX
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius;
    private float lineHeight;
    private float textGap;
    private int absoluteMinValue = DEFAULT_MIN;
    private int absoluteMaxValue = DEFAULT_MAX;
    private int selectedMinValue = DEFAULT_MIN;
    private int selectedMaxValue = DEFAULT_MAX;
    private Thumb pressedThumb;

    public RangeSeekBar(Context context) {
        super(context);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = THUMB_RADIUS_DP * density;
        lineHeight = LINE_HEIGHT_DP * density;
        textGap = TEXT_GAP_DP * density;
        linePaint.setColor(Color.GRAY);
        rangePaint.setColor(SELECTED_COLOR);
        thumbPaint.setColor(Color.WHITE);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(SELECTED_COLOR);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
        setFocusable(true);
    }

    /**
     * Sets the bar's range; the selected values are kept, moved inside the new range if needed.
     */
    public void setRangeValues(int minValue, int maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        // Min is clamped first so the max can use it as its floor; e.g. range 0..100 with 20..80
        // selected, then setRangeValues(50, 60), gives 50..60.
        selectedMinValue = clamp(selectedMinValue, absoluteMinValue, absoluteMaxValue);
        selectedMaxValue = clamp(selectedMaxValue, selectedMinValue, absoluteMaxValue);
        invalidate();
    }

    public Integer getSelectedMinValue() {
        return selectedMinValue;
    }

    public Integer getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setSelectedMinValue(int value) {
        // The ceiling is the current max, so the thumbs cannot cross: with 40 as max, asking for
        // 70 gives 40.
        selectedMinValue = clamp(value, absoluteMinValue, selectedMaxValue);
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        selectedMaxValue = clamp(value, selectedMinValue, absoluteMaxValue);
        invalidate();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private float padding() {
        // An inset equal to the thumb radius keeps a thumb at either end fully inside the view.
        return thumbRadius;
    }

    private float valueToScreen(int value) {
        float range = absoluteMaxValue - absoluteMinValue;
        // A zero-width range would divide by zero, so every value maps to the left end. Example:
        // width 200px, radius 10, range 0..100, value 25 gives 10 + 0.25 times 180 = 55.
        float fraction = range == 0 ? 0 : (value - absoluteMinValue) / range;
        return padding() + fraction * (getWidth() - 2 * padding());
    }

    private int screenToValue(float x) {
        float width = getWidth() - 2 * padding();
        // Before layout the width is 0, so the track width is negative and the minimum is
        // returned.
        if (width <= 0) {
            return absoluteMinValue;
        }
        // Touches past either end clamp to the range ends; x 55 on the same 200px bar gives 45 /
        // 180 = 0.25, which rounds to 25.
        float fraction = Math.max(0f, Math.min(1f, (x - padding()) / width));
        return Math.round(absoluteMinValue + fraction * (absoluteMaxValue - absoluteMinValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (DEFAULT_WIDTH_DP * getResources().getDisplayMetrics().density);
        // EXACTLY and AT_MOST both take the offered width; only UNSPECIFIED falls back to 200dp.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Height fits the thumb diameter, the label gap and one line of text; an offered height
        // can only shrink it, never enlarge it.
        int height = (int) (2 * thumbRadius + textGap + textPaint.getFontSpacing());
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Thumbs rest on the bottom edge with the labels above, which is the space onMeasure
        // leaves.
        float centerY = getHeight() - thumbRadius;
        float minX = valueToScreen(selectedMinValue);
        float maxX = valueToScreen(selectedMaxValue);

        canvas.drawRect(padding(), centerY - lineHeight / 2, getWidth() - padding(),
                centerY + lineHeight / 2, linePaint);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, rangePaint);

        // A stroke straddles its path, so pulling the radius in by half the stroke keeps the
        // border within thumbRadius.
        float innerRadius = thumbRadius - thumbBorderPaint.getStrokeWidth() / 2;
        canvas.drawCircle(minX, centerY, innerRadius, thumbPaint);
        canvas.drawCircle(minX, centerY, innerRadius, thumbBorderPaint);
        canvas.drawCircle(maxX, centerY, innerRadius, thumbPaint);
        canvas.drawCircle(maxX, centerY, innerRadius, thumbBorderPaint);

        // Subtracting the descent lifts the whole glyph, descenders included, above the gap over
        // the thumb.
        float textBaseline = centerY - thumbRadius - textGap - textPaint.descent();
        canvas.drawText(String.valueOf(selectedMinValue), minX, textBaseline, textPaint);
        // With both thumbs on one value the second label would print over the first.
        if (selectedMaxValue != selectedMinValue) {
            canvas.drawText(String.valueOf(selectedMaxValue), maxX, textBaseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(event.getX());
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the drag starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // So a single tap already moves the nearer thumb to the touched value.
                moveThumb(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                }
                pressedThumb = null;
                setPressed(false);
                break;
        }
        return true;
    }

    private Thumb nearestThumb(float x) {
        float minDistance = Math.abs(x - valueToScreen(selectedMinValue));
        float maxDistance = Math.abs(x - valueToScreen(selectedMaxValue));
        // When both thumbs sit together, the side of the touch picks the one that can move there.
        if (minDistance == maxDistance) {
            // A touch exactly midway between two separate thumbs also ends here and, being right
            // of the min thumb, picks MAX.
            return x < valueToScreen(selectedMinValue) ? Thumb.MIN : Thumb.MAX;
        }
        return minDistance < maxDistance ? Thumb.MIN : Thumb.MAX;
    }

    private void moveThumb(float x) {
        int value = screenToValue(x);
        // The setters' clamping stops the dragged thumb at the other: dragging MIN right past a
        // MAX of 60 leaves both at 60.
        if (pressedThumb == Thumb.MIN) {
            setSelectedMinValue(value);
        } else {
            setSelectedMaxValue(value);
        }
    }
}
