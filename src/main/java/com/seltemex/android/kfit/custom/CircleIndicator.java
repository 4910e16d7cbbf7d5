/*
 * LinearLayout that setViewPager fills with one plain View per adapter page, kept in step with the
 * pager through a page change listener. configureIndicator must run before setViewPager, because
 * createIndicators reads the sizes and drawables when it builds the dots. lastPosition is the
 * shared state: selectIndicator uses it to restore the previous dot and run the reverse animator
 * on it.
 */
package com.seltemex.android.kfit.custom;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots for a ViewPager, one per page; the current page's dot takes the selected drawable.
 */
public class CircleIndicator extends LinearLayout {

    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorMargin;
    private int animatorResId;
    private int animatorReverseResId;
    private int indicatorBackgroundResId;
    private int indicatorUnselectedBackgroundResId;
    private ViewPager viewPager;
    /**
     * -1 means no dot is selected yet. createIndicators resets it to -1 so a rebuilt row starts
     * with no selection.
     */
    private int lastPosition = -1;

    /**
     * Kept as a single final instance so setViewPager can remove it before adding it again, and it
     * is never registered twice on the same pager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectIndicator(position);
                }
            };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sizes are in pixels. The animator resources (0 for none) run on a dot when it becomes
     * selected and when it stops being selected.
     */
    public void configureIndicator(int indicatorWidth, int indicatorHeight, int indicatorMargin,
                                   int animatorResId, int animatorReverseResId,
                                   int indicatorBackgroundResId,
                                   int indicatorUnselectedBackgroundResId) {
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        this.indicatorMargin = indicatorMargin;
        this.animatorResId = animatorResId;
        this.animatorReverseResId = animatorReverseResId;
        this.indicatorBackgroundResId = indicatorBackgroundResId;
        this.indicatorUnselectedBackgroundResId = indicatorUnselectedBackgroundResId;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createIndicators();
        // Removing first stops repeated setViewPager calls on the same pager from adding duplicate
        // callbacks.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Dots are built from the adapter count at this moment. A later change in page count only
     * shows up after setViewPager runs again.
     */
    private void createIndicators() {
        removeAllViews();
        lastPosition = -1;
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no dots.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View indicator = new View(getContext());
            indicator.setBackgroundResource(indicatorUnselectedBackgroundResId);
            LayoutParams lp = new LayoutParams(indicatorWidth, indicatorHeight);
            lp.leftMargin = indicatorMargin;
            lp.rightMargin = indicatorMargin;
            addView(indicator, lp);
        }
        // Skipped when there are no pages, since there is no child for the current item to select.
        if (count > 0) {
            selectIndicator(viewPager.getCurrentItem());
        }
    }

    private void selectIndicator(int position) {
        // Ignores repeat and out-of-range positions, such as position 5 with only 3 dots, so
        // getChildAt is never called with a bad index.
        if (position == lastPosition || position < 0 || position >= getChildCount()) {
            return;
        }
        // The bounds check also covers lastPosition -1 on the first selection, when there is no
        // previous dot to restore.
        if (lastPosition >= 0 && lastPosition < getChildCount()) {
            View last = getChildAt(lastPosition);
            last.setBackgroundResource(indicatorUnselectedBackgroundResId);
            runAnimator(animatorReverseResId, last);
        }
        View current = getChildAt(position);
        current.setBackgroundResource(indicatorBackgroundResId);
        runAnimator(animatorResId, current);
        lastPosition = position;
    }

    private void runAnimator(int resId, View target) {
        // 0 is the value for no animator; the dot's background still changes without it.
        if (resId == 0) {
            return;
        }
        // A fresh animator is inflated on each call, so the forward run and the reverse run on
        // different dots don't share one instance.
        Animator animator = AnimatorInflater.loadAnimator(getContext(), resId);
        animator.setTarget(target);
        animator.start();
    }
}
