/*
 * Receives the window's system-bar insets, stores them and paints a translucent strip along each
 * edge they cover. The scrim is painted after the normal drawing, so it lies over the children.
 * The insets are consumed here, so views inside do not receive them.
 */
package com.seltemex.android.kfit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content runs under the system bars; it draws a translucent scrim over the
 * parts the bars cover.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    private static final int SCRIM_COLOR = Color.argb(0x44, 0, 0, 0);

    private final Paint scrimPaint = new Paint();
    private Rect insets;

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        init();
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scrimPaint.setColor(SCRIM_COLOR);
        // Drawing stays off until insets arrive, so no draw pass is spent while there is nothing
        // to cover.
        setWillNotDraw(true);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        insets = new Rect(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        // Empty insets switch drawing off again, since the strips would have no area.
        setWillNotDraw(insets.isEmpty());
        invalidate();
        return windowInsets.consumeSystemWindowInsets();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (insets == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        canvas.save();
        // Undoing the scroll offset keeps the strips fixed on the view's edges when its content
        // scrolls.
        canvas.translate(scrollX, scrollY);
        canvas.drawRect(0, 0, width, insets.top, scrimPaint);
        canvas.drawRect(0, height - insets.bottom, width, height, scrimPaint);
        // The side strips run between the top and bottom strips, so no corner is painted twice and
        // darkened.
        canvas.drawRect(0, insets.top, insets.left, height - insets.bottom, scrimPaint);
        canvas.drawRect(width - insets.right, insets.top, width, height - insets.bottom, scrimPaint);
        canvas.restore();
    }
}
