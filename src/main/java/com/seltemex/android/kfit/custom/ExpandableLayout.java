/*
 * Builds a two-part view in code: two FrameLayout holders are added at construction, the second
 * laid out below the first, and the layouts named in XML are inflated into them. The content
 * holder is hidden after inflation. A click listener on the header toggles the content's
 * visibility and then notifies an optional listener. Callers can reach both holders and add views
 * to them directly.
 */
package com.seltemex.android.kfit.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.seltemex.android.kfit.R;

/**
 * A header with a content below it. The header and content layouts come from the el_headerLayout
 * and el_contentLayout attributes. The content starts collapsed; a tap on the header shows or
 * hides it and tells the listener.
 */
public class ExpandableLayout extends RelativeLayout {

    /**
     * Told after the content has been shown or hidden by a tap on the header.
     */
    public interface LayoutExpandListener {

        void onExpand();

        void onCollapse();
    }

    private FrameLayout headerLayout;
    private FrameLayout contentLayout;
    private LayoutExpandListener layoutExpandListener;

    public ExpandableLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        headerLayout = new FrameLayout(context);
        // The content's BELOW rule finds the header by id, so the header needs a real id before
        // that rule is built.
        headerLayout.setId(View.generateViewId());
        contentLayout = new FrameLayout(context);

        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerLayout, headerParams);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(BELOW, headerLayout.getId());
        addView(contentLayout, contentParams);

        // Only the XML constructors pass attributes; a view built with just a Context starts with
        // empty holders.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
            int headerId = typedArray.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, 0);
            int contentId = typedArray.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, 0);
            // The typed array is recycled once both ids are read; a missing attribute yields 0,
            // which skips inflation for that holder.
            typedArray.recycle();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (headerId != 0) {
                inflater.inflate(headerId, headerLayout, true);
            }
            if (contentId != 0) {
                inflater.inflate(contentId, contentLayout, true);
            }
        }
        // Hiding after inflation makes content from XML start collapsed too; GONE rather than
        // INVISIBLE frees its space, so the view shrinks to the header.
        contentLayout.setVisibility(GONE);

        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the only open/closed state kept; content a caller set INVISIBLE
                // counts as collapsed, so a tap shows it.
                if (contentLayout.getVisibility() == VISIBLE) {
                    contentLayout.setVisibility(GONE);
                    if (layoutExpandListener != null) {
                        layoutExpandListener.onCollapse();
                    }
                } else {
                    contentLayout.setVisibility(VISIBLE);
                    if (layoutExpandListener != null) {
                        layoutExpandListener.onExpand();
                    }
                }
            }
        });
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops notifications.
     */
    public void setLayoutExpandListener(LayoutExpandListener layoutExpandListener) {
        this.layoutExpandListener = layoutExpandListener;
    }
}
