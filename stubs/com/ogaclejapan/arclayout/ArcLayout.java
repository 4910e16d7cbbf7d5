// Stand-in for ogaclejapan ArcLayout (com.ogaclejapan.arclayout), which no registry serves.
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children evenly on a circle around its centre, the first one at the top, going
 * clockwise. The circle's radius is 144dp, or less where the layout is too small for it.
 */
public class ArcLayout extends ViewGroup {

    private static final float RADIUS_DP = 144f;

    public ArcLayout(Context context) {
        super(context);
    }

    /**
     * Unlike the library, this stub reads none of its arc attributes, so the radius and placement
     * are fixed.
     */
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int maxChild = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        float centerX = (r - l) / 2f;
        float centerY = (b - t) / 2f;
        float radius = Math.min(RADIUS_DP * getResources().getDisplayMetrics().density,
                Math.max(0f, Math.min(centerX, centerY) - maxChild / 2f));
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(-90.0 + 360.0 * i / count);
            int x = Math.round(centerX + (float) Math.cos(angle) * radius - child.getMeasuredWidth() / 2f);
            int y = Math.round(centerY + (float) Math.sin(angle) * radius - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
