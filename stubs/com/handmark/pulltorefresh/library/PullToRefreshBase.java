/*
 * Stand-in for handmark PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase
 * (the library is not served by a registry): a LinearLayout holding the refreshable view. A
 * downward drag that starts at its top calls onPullDownToRefresh, an upward drag at its end
 * onPullUpToRefresh, as the Mode allows; onRefreshComplete() allows the next one.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /**
     * Defaults to BOTH; the library starts in PULL_FROM_START, so a list that never calls setMode
     * can also refresh from its end here.
     */
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;
    private float downY;
    private boolean downAtStart;
    private boolean downAtEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        // Only the refreshable view is added; the library also adds header and footer loading
        // views, which this stub never shows.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtStart = !refreshableView.canScrollVertically(-1);
                downAtEnd = !refreshableView.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - downY;
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (onRefreshListener != null && !refreshing) {
                    if (pulled > threshold && downAtStart && mode != Mode.PULL_FROM_END) {
                        refreshing = true;
                        onRefreshListener.onPullDownToRefresh(this);
                    } else if (-pulled > threshold && downAtEnd && mode != Mode.PULL_FROM_START) {
                        refreshing = true;
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
