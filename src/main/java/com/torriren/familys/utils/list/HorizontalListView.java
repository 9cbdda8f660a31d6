/*
 * Lays out every adapter item side by side in one row and scrolls the row itself with scrollTo,
 * with no view recycling. fillViews rebuilds all children from the adapter when the adapter is set
 * or reports a change, and resets the scroll to the start. A GestureDetector fed from
 * dispatchTouchEvent turns drags into clamped scrolling and taps into item clicks found by x
 * position.
 */
package com.torriren.familys.utils.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out in one row; a drag scrolls it sideways and a tap on
 * an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };
    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes dispatchTouchEvent report the down as handled, so the rest
                // of the gesture comes to this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag starts, asks the parent not to intercept, so an enclosing scroller
                // does not take the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Max scroll is how far the last child's right edge passes the view width:
                // children ending at 900 in a 600-wide view allow 0 to 300; content narrower than
                // the view gives 0.
                int max = Math.max(0, getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth());
                // distanceX is positive when the finger moves left, which raises scrollX and
                // reveals later items; the result is clamped to 0..max.
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Adding scrollX turns the touch x into the children's layout coordinates.
                    int x = (int) e.getX() + getScrollX();
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position, since fillViews adds one child per
                        // item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    private void fillViews() {
        // The in-layout variants skip a layout request per child; one requestLayout follows the
        // loop.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // No convertView is passed, so the adapter creates a fresh view for every item on each
            // rebuild.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is measured exactly; wrap or match width is measured unconstrained, so
            // such items take their natural width.
            child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width fills what the parent allows; height is the tallest child plus vertical padding,
        // limited by the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child starts where the previous one ended, top-aligned at the top padding, with
            // no gaps.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, even ones a child consumed, so a drag that starts on a
        // clickable item still scrolls.
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
