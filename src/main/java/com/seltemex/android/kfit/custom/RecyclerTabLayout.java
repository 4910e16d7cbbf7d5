/*
 * Shows pager tabs as a horizontal RecyclerView whose adapter holds the selected position.
 * setUpWithAdapter must run once before use: it takes the pager from the adapter, listens to its
 * page changes and selects the current page. On each change the new position is written into the
 * adapter, the tabs are rebound with notifyDataSetChanged and the view redraws, and dispatchDraw
 * then paints the bar under the view at that position.
 */
package com.seltemex.android.kfit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal list of tabs for a ViewPager. The adapter builds the tab views; this view keeps the
 * adapter's indicator position in step with the pager and draws a bar under that tab.
 */
public class RecyclerTabLayout extends RecyclerView {

    private static final int INDICATOR_HEIGHT_DIPS = 2;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final LinearLayoutManager linearLayoutManager;
    private Adapter<?> adapter;
    private ViewPager viewPager;
    private float positionThreshold = 0.6f;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
        // With no item animator, the full rebinds on each page change swap tab views at once
        // instead of animating them.
        setItemAnimator(null);
        indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
        TypedValue value = new TypedValue();
        // The bar takes the theme's colorAccent when the theme defines one, otherwise the fixed
        // default colour.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            indicatorPaint.setColor(value.data);
        } else {
            indicatorPaint.setColor(DEFAULT_INDICATOR_COLOR);
        }
    }

    /**
     * While the pager is dragged, the indicator moves to the next tab once the page offset passes
     * this fraction (0..1).
     */
    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        // The adapter must already hold its pager; the listener is in place before the first
        // selectTab runs.
        viewPager = adapter.getViewPager();
        viewPager.addOnPageChangeListener(new ViewPagerOnPageChangeListener());
        setAdapter(adapter);
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Rebinding only on a real change avoids a redundant full refresh; the scroll still runs
        // so the tab comes into view.
        if (adapter.getCurrentIndicatorPosition() != position) {
            adapter.setCurrentIndicatorPosition(position);
            adapter.notifyDataSetChanged();
        }
        smoothScrollToPosition(position);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted after the children so the bar lies over the tabs; a selected tab scrolled out of
        // view has no view and gets no bar.
        super.dispatchDraw(canvas);
        if (adapter == null) {
            return;
        }
        View selected = linearLayoutManager.findViewByPosition(adapter.getCurrentIndicatorPosition());
        if (selected != null) {
            canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight,
                    selected.getRight(), getHeight(), indicatorPaint);
        }
    }

    private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With the 0.6 default, page 2 at offset 0.7 marks tab 3 and at 0.5 keeps tab 2;
            // dragging back, the pager reports position 1 with a falling offset, so tab 1 returns
            // once the offset is 0.6 or less.
            int indicatorPosition = positionOffset > positionThreshold ? position + 1 : position;
            // The count check keeps the indicator from moving past the last tab.
            if (indicatorPosition != adapter.getCurrentIndicatorPosition()
                    && indicatorPosition < adapter.getItemCount()) {
                adapter.setCurrentIndicatorPosition(indicatorPosition);
                adapter.notifyDataSetChanged();
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Adapter of the tab views, tied to the pager whose pages the tabs stand for.
     */
    public static abstract class Adapter<T extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<T> {

        protected ViewPager mViewPager;
        /**
         * Starts at 0 until the layout writes the pager's page into it.
         */
        private int mIndicatorPosition;

        public Adapter(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return mViewPager;
        }

        public void setCurrentIndicatorPosition(int indicatorPosition) {
            mIndicatorPosition = indicatorPosition;
        }

        public int getCurrentIndicatorPosition() {
            return mIndicatorPosition;
        }
    }
}
