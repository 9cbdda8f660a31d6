/*
 * Wraps the caller's adapter in WrapAdapter so header views take the first positions and the
 * caller's items follow, shifted by the header count. Pull-to-refresh is detected in
 * dispatchTouchEvent by comparing the up position with a down position recorded at the list's top.
 * Load-more is checked after downward scrolls and when scrolling stops, and fires once the list
 * cannot scroll further down. The refreshing and loadingMore flags block repeat callbacks until
 * refreshComplete clears both, so callers must call it after each load.
 */
package com.torriren.familys.utils.xrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above the adapter's items, pull-to-refresh (a downward drag
 * at the top calls onRefresh) and load-more (scrolling to the end calls onLoadMore).
 * refreshComplete() ends either.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Header i uses view type MIN_VALUE + i; a caller view type in that range would be taken for a
     * header.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    private final List<View> headerViews = new ArrayList<>();
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Y of a down made at the list's top, or -1 when the gesture began elsewhere.
     */
    private float downY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // The wrapper reads headerViews live, so notifyDataSetChanged makes a header added after
        // setAdapter show up.
        headerViews.add(view);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // getAdapter() then returns the wrapper, whose count includes the headers.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down while the list cannot scroll up arms the pull.
                downY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                if (pullRefreshEnabled && loadingListener != null && !refreshing && !canScrollVertically(-1)
                        && pulled > 60 * getResources().getDisplayMetrics().density) {
                    // Set before the callback, so a later release cannot start a second refresh
                    // before refreshComplete.
                    refreshing = true;
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls check for load-more.
        if (dy > 0) {
            loadMoreAtEnd();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Idle also checks, covering a scroll that settled at the end.
        if (state == SCROLL_STATE_IDLE) {
            loadMoreAtEnd();
        }
    }

    private void loadMoreAtEnd() {
        if (loadingMoreEnabled && loadingListener != null && !loadingMore && !refreshing
                && getAdapter() != null && getAdapter().getItemCount() > headerViews.size()
                && !canScrollVertically(1)) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** The headers, then the caller's items at their own positions. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Forwards the caller's change notices shifted by the header count: two items inserted
            // at 0 with two headers become insertions at 2.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headerViews.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headerViews.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headerViews.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + adapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With two headers, position 1 gives type MIN_VALUE + 1 and position 5 the caller's
            // type for its item 3.
            return position < headerViews.size() ? HEADER_TYPE + position
                    : adapter.getItemViewType(position - headerViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headerViews.size()) {
                View header = headerViews.get(viewType - HEADER_TYPE);
                // A view can have only one parent, so a header still attached elsewhere is
                // detached first.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return new ViewHolder(header) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Header rows have nothing to bind; item rows are bound at their own positions.
            if (position >= headerViews.size()) {
                adapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Delegates with empty payloads, so only the payload version has to offset positions.
            onBindViewHolder(holder, position, new ArrayList<>());
        }
    }
}
