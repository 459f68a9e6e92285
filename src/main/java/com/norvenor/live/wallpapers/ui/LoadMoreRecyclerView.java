/*
 * Turns a scroll to the end of a linear list into one onLoadMore call, posted after the scroll
 * callback. The loading flag blocks further calls until notifyLoadComplete or setLoadError(true)
 * clears it. hasLoadAll stops them entirely while it stays true.
 */
package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its OnLoadMoreListener for the next page when it is scrolled to its
 * last item, while auto load is on, no page is loading and not all pages are loaded.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Off by default, so nothing loads until setAutoLoadMoreEnable(true).
     */
    private boolean autoLoadMoreEnable;
    private boolean hasLoadAll;
    /**
     * Set when a load is asked for; without it every scroll step at the end would ask again.
     */
    private boolean loading;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        this.autoLoadMoreEnable = enable;
    }

    public void setHasLoadAll(boolean hasLoadAll) {
        this.hasLoadAll = hasLoadAll;
    }

    /**
     * The page request failed: loading ends, and the next scroll to the end asks again.
     */
    public void setLoadError(boolean error) {
        if (error) {
            loading = false;
        }
    }

    /**
     * A page of count items has been shown; loading ends.
     */
    public void notifyLoadComplete(int count) {
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager manager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        // GridLayoutManager extends LinearLayoutManager, so grids pass this check too.
        if (onLoadMoreListener == null || !autoLoadMoreEnable || loading || hasLoadAll
                || adapter == null || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // With 20 items, a last visible position of 19 asks for the next page; an empty adapter
        // never does.
        if (adapter.getItemCount() > 0 && last == adapter.getItemCount() - 1) {
            loading = true;
            // Posted: the listener changes the adapter, which a scroll callback must not do.
            post(onLoadMoreListener::onLoadMore);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
