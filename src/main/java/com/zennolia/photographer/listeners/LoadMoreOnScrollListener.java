/*
 * Calls its listener when a downward scroll leaves a RecyclerView unable to scroll further down.
 */
package com.zennolia.photographer.listeners;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑到底部时加载更多：每个条目数只触发一次
 */
public class LoadMoreOnScrollListener extends RecyclerView.OnScrollListener {

    private final Listener mListener;
    private int mCountAtLastLoad = -1;

    public LoadMoreOnScrollListener(Listener listener, Context context) {
        this.mListener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        // A load that adds no rows leaves the count equal, so later flings at the bottom make no
        // call; e.g. after firing at 20, only a count other than 20 fires again.
        if (count != mCountAtLastLoad && !recyclerView.canScrollVertically(1)) {
            mCountAtLastLoad = count;
            mListener.onLoadMore(recyclerView);
        }
    }

    public interface Listener {
        void onLoadMore(RecyclerView recyclerView);
    }
}
