/*
 * Builds a row of tab views from a ViewPager's adapter and keeps the scroll position, a moving bar
 * and the selected title in step with the pager. setViewPager builds the tabs from the current
 * settings, so the custom tab layout and even distribution must be set before it. While the pager
 * scrolls, an inner listener passes the page and offset to the TabStrip, which slides the bar
 * between tabs, and scrolls this view to follow. On selection it updates each tab's selected state
 * and title colour. A tab click sets the pager's current item, which feeds back through the same
 * listener.
 */
package com.seltemex.android.kfit.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page, titled by the adapter's page titles, with a bar
 * under the selected tab that follows the pager's scrolling.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the bar under the selected tab and of the dividers between tabs.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * A pager adapter implementing this gets an icon above each tab's title; a result of 0 or
     * less means no icon.
     */
    public interface TabIconProvider {

        int getPageIconResId(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * Gap in pixels left before a scrolled-to tab, so part of the tab before it stays in view.
     */
    private final int titleOffset;
    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ColorStateList selectedTextColor;
    /**
     * Each tab's title colours as built, by tab index; updateSelectedTitle restores them when a
     * tab loses selection.
     */
    private ColorStateList[] defaultTextColors = new ColorStateList[0];
    private ViewPager viewPager;
    private final InternalViewPagerListener pageChangeListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least this view's width, which the
        // even-distribution weights need to take effect.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * @param colorResId a colour resource for the selected tab's title
     */
    public void setSelectedTextColor(int colorResId) {
        // Applied at once to existing tabs; with no pager the strip is empty, so index 0 changes
        // nothing.
        selectedTextColor = ColorStateList.valueOf(getResources().getColor(colorResId));
        updateSelectedTitle(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    /**
     * Each tab is inflated from layoutResId and titled in its TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Read only while tabs are built, so this must come before setViewPager to have an effect.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first and the listener moves to the new pager, so only one pager drives this
        // view; null leaves an empty strip.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setAllCaps(true);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();
        // A pager without an adapter gives no tabs.
        int count = adapter != null ? adapter.getCount() : 0;
        defaultTextColors = new ColorStateList[count];

        for (int i = 0; i < count; i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabViewLayoutId != 0) {
                // Inflated with the strip as parent but not attached, so it gets LinearLayout
                // params that the even-distribution code can cast.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // When the custom layout has no such TextView, a root that is a TextView serves as
            // title; otherwise the tab gets no title, icon or saved colour.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 gives every tab an equal share of the strip.
                lp.width = 0;
                lp.weight = 1;
            }

            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
                if (adapter instanceof TabIconProvider) {
                    int iconResId = ((TabIconProvider) adapter).getPageIconResId(i);
                    if (iconResId > 0) {
                        tabTitleView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                    }
                }
                // Saved after the title is set and before any selected colour is applied, so the
                // colour kept is the tab's own.
                defaultTextColors[i] = tabTitleView.getTextColors();
            }
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
        updateSelectedTitle(viewPager.getCurrentItem());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the pager's current tab into view when this view is shown with a pager
            // already set.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab at rest keeps scroll 0; any other target backs off by titleOffset. At
            // density 2, a tab with left 600 and no offset gives 600 - 48 = 552.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private void updateSelectedTitle(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Every tab is set, so only the tab at position stays selected.
            tabView.setSelected(i == position);
            TextView title = findTitleView(tabView);
            // The index check covers tabs the saved array does not reach.
            if (title == null || i >= defaultTextColors.length) {
                continue;
            }
            // Without a selected colour, every title, the selected one too, gets its saved colour
            // back.
            if (i == position && selectedTextColor != null) {
                title.setTextColor(selectedTextColor);
            } else if (defaultTextColors[i] != null) {
                title.setTextColor(defaultTextColors[i]);
            }
        }
    }

    private TextView findTitleView(View tabView) {
        // Same search order as when tabs are built, so it finds the title view whose colours were
        // saved.
        if (tabViewLayoutId != 0) {
            View title = tabView.findViewById(tabViewTextViewId);
            if (title instanceof TextView) {
                return (TextView) title;
            }
        }
        return tabView instanceof TextView ? (TextView) tabView : null;
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * Last pager scroll state, read by onPageSelected.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            // The strip repaints the bar part way toward the next tab by the offset.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The scroll follows by the same fraction of the current tab's width: offset 0.5 on a
            // 200px tab adds 100px.
            int extraOffset = selectedTitle != null
                    ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // When idle, no scroll events are coming to move the bar, so it jumps to the page
            // here; during a drag or settle onPageScrolled already moves it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Title state changes on selection only, not mid-drag.
            updateSelectedTitle(position);
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // The clicked tab is found by identity, and its index is the page to show; the
                // page listener then updates the bar and titles.
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * The row of tabs; draws the selected tab's bar and the dividers between tabs.
     */
    private static class TabStrip extends LinearLayout {

        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int DIVIDER_THICKNESS_DIPS = 1;
        private static final float DIVIDER_HEIGHT = 0.5f;
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
        private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

        private final int selectedIndicatorThickness;
        private final Paint selectedIndicatorPaint = new Paint();
        private final Paint dividerPaint = new Paint();
        /**
         * Page the bar starts at and the fraction (0..1) it has moved toward the next page, both
         * set only through onViewPagerPageChanged.
         */
        private int selectedPosition;
        private float selectionOffset;
        private TabColorizer customTabColorizer;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; turning that off lets the bar and dividers be
            // painted.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
            dividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIPS * density));
        }

        void setCustomTabColorizer(TabColorizer customTabColorizer) {
            this.customTabColorizer = customTabColorizer;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private int indicatorColor(int position) {
            return customTabColorizer != null
                    ? customTabColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
        }

        private int dividerColor(int position) {
            return customTabColorizer != null
                    ? customTabColorizer.getDividerColor(position) : DEFAULT_DIVIDER_COLOR;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            final int dividerHeightPx = (int) (DIVIDER_HEIGHT * height);

            if (childCount > 0 && selectedPosition < childCount) {
                View selectedTitle = getChildAt(selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                // The colour comes from the starting tab and is not blended, so it switches when
                // the position changes.
                int color = indicatorColor(selectedPosition);

                // The bar blends this tab's edges with the next one's by the offset: with offset
                // 0.25, a tab at 0-200 and the next at 200-400 give left 50 and right 250. The
                // last tab has no next, so its bar is never blended.
                if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                    View nextTitle = getChildAt(selectedPosition + 1);
                    left = (int) (selectionOffset * nextTitle.getLeft()
                            + (1.0f - selectionOffset) * left);
                    right = (int) (selectionOffset * nextTitle.getRight()
                            + (1.0f - selectionOffset) * right);
                }

                selectedIndicatorPaint.setColor(color);
                canvas.drawRect(left, height - selectedIndicatorThickness, right, height,
                        selectedIndicatorPaint);
            }

            // Centres the divider: a 48px strip gives 24px dividers starting 12px down.
            int separatorTop = (height - dividerHeightPx) / 2;
            // One divider at the right edge of each tab but the last.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(dividerColor(i));
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                        separatorTop + dividerHeightPx, dividerPaint);
            }
        }
    }
}
