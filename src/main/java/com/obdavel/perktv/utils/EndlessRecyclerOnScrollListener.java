package com.obdavel.perktv.utils;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for paged lists: calls onLoadMore once when the list is scrolled near its end,
 * and again only after the list has grown. A GridLayoutManager is a LinearLayoutManager too.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // How many rows may still lie below the last visible one when the next page is asked for.
    private static final int visibleThreshold = 5;

    // Item count when the last page was asked for.
    private int previousTotal = 0;
    // True while a page is on its way; the first page is asked for by the screen itself.
    private boolean loading = true;

    @NonNull
    private final LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(@NonNull LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // The list grew: the page asked for has arrived. A list that stops growing (its end was
        // reached, or the request failed) is not asked again.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            loading = true;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
