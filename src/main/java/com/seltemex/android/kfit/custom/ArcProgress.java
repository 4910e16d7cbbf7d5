/*
 * Custom View that draws an arc gauge on a Canvas. init sizes its Paints from display density
 * once, and each setter stores its value and calls invalidate. onDraw then recomputes the square
 * drawing area from the current view size on every frame.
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
 * Open ring (288 degrees, gap at the bottom) filled clockwise up to progress / max, with the
 * progress and its suffix in the middle and the bottom text in the gap.
 */
public class ArcProgress extends View {

    /**
     * Total sweep of the arc; the remaining 72 degrees form the gap.
     */
    private static final float ARC_ANGLE = 288f;
    private static final float STROKE_WIDTH_DP = 4;
    private static final float TEXT_SIZE_SP = 40;
    private static final float SUFFIX_TEXT_SIZE_SP = 15;
    private static final float BOTTOM_TEXT_SIZE_SP = 10;

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint suffixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcArea = new RectF();
    private int progress;
    /**
     * Defaults to 100 so progress reads as a percentage. setMax keeps it above 0, since onDraw
     * divides by it.
     */
    private int max = 100;
    private String suffixText = "%";
    private String bottomText;

    public ArcProgress(Context context) {
        super(context);
        init();
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Stroke width scales by density (dp) and text sizes by scaledDensity (sp), so the text
        // also follows the user's font size setting.
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(STROKE_WIDTH_DP * density);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);
        finishedPaint.setColor(Color.WHITE);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(STROKE_WIDTH_DP * density);
        unfinishedPaint.setStrokeCap(Paint.Cap.ROUND);
        unfinishedPaint.setColor(Color.rgb(72, 106, 176));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE_SP * scaledDensity);
        suffixPaint.setColor(Color.WHITE);
        suffixPaint.setTextSize(SUFFIX_TEXT_SIZE_SP * scaledDensity);
        bottomTextPaint.setColor(Color.WHITE);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setTextSize(BOTTOM_TEXT_SIZE_SP * scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        // Zero or negative values are ignored and the old max stays, because onDraw divides by
        // max.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The area is inset by half the stroke width because the stroke is drawn centred on the
        // arc's path, and this keeps it inside the view.
        float inset = finishedPaint.getStrokeWidth() / 2;
        // Uses the smaller side so the arc stays circular and centred. For example, a 200 by 300
        // view gives a size of 200 and a top offset of 50.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        arcArea.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

        // Canvas angles run clockwise from 3 o'clock, so 270 points straight up. Starting at 270 -
        // 144 = 126 and sweeping 288 degrees ends at 54, which leaves the gap centred at the
        // bottom.
        float startAngle = 270 - ARC_ANGLE / 2f;
        // Progress is clamped to 0..max before scaling. With max 100, progress 50 gives 144
        // degrees, -5 gives 0, and 150 gives the full 288.
        float finishedSweep = ARC_ANGLE * Math.max(0, Math.min(progress, max)) / max;
        canvas.drawArc(arcArea, startAngle, ARC_ANGLE, false, unfinishedPaint);
        // Skipped when nothing is finished, so only the unfinished track shows.
        if (finishedSweep > 0) {
            canvas.drawArc(arcArea, startAngle, finishedSweep, false, finishedPaint);
        }

        // Shows the raw progress rather than the clamped value, so 150 out of 100 still reads 150.
        String text = String.valueOf(progress);
        float centerX = arcArea.centerX();
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centred vertically on the arc's centre.
        float baseline = arcArea.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, centerX, baseline, textPaint);
        if (suffixText != null && suffixText.length() > 0) {
            // The suffix starts at the right edge of the centred number. Its baseline is shifted
            // so that the suffix's top lines up with the top of the large text.
            canvas.drawText(suffixText, centerX + textPaint.measureText(text) / 2,
                    baseline + textPaint.ascent() - suffixPaint.ascent(), suffixPaint);
        }

        if (bottomText != null && bottomText.length() > 0) {
            // The baseline is lifted by descent so the text sits just inside the bottom edge of
            // the arc area, within the gap.
            float bottomBaseline = arcArea.bottom - bottomTextPaint.descent();
            canvas.drawText(bottomText, centerX, bottomBaseline, bottomTextPaint);
        }
    }
}
