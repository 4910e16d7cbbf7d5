// Stand-in for daimajia AndroidSwipeLayout 1.2.x (com.daimajia.swipe), which no registry serves.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

/** A RecyclerView adapter whose rows are swipe layouts, with an item manager that opens and closes them. */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /** The id of the swipe layout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);
}
