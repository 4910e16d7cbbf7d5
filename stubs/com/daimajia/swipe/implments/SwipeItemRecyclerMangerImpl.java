// Stand-in for daimajia AndroidSwipeLayout 1.2.x (com.daimajia.swipe), which no registry serves.
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;

/** Keeps which rows of a swipe adapter are open. */
public class SwipeItemRecyclerMangerImpl {

    protected RecyclerView.Adapter<?> mAdapter;

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
    }

    /** Closes the row at this position if it is open. */
    public void closeItem(int position) {
        // The stand-in's swipe layouts handle no gestures, so no row is ever open.
    }
}
