package com.seltemex.android.kfit.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled to within VISIBLE_THRESHOLD items of its end, once
 * per load: the next call waits until the list has grown. Page 0 is the list's first load, so the
 * first call asks for page 1. If the list shrinks (a refresh), the count starts again from 1.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager linearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = false;
    private int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

        // A total smaller than the one seen at the last load means the list was reset. Start over
        // so that page 1 is asked for again.
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
            currentPage = 1;
            loading = false;
        }
        // A load counts as finished only once the item count has grown past the count taken when
        // it started.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
        }
        // Example: 50 items, 6 on screen, first visible at 40. Then 44 <= 45, so the next page is
        // asked for.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            loading = true;
            previousTotal = totalItemCount;
            onLoadMore(currentPage);
            currentPage++;
        }
    }

    public abstract void onLoadMore(int page);
}
