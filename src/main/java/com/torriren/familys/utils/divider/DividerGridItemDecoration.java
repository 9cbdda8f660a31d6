/*
 * Draws grid lines in a RecyclerView: each item gets extra space on its right and bottom, and
 * onDraw paints that space in the given colour.
 */
package com.torriren.familys.utils.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Lines of the given height and colour right of and below every cell of a grid. */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item reserves height pixels right and below, so cells in the last column and row
        // get lines too.
        outRect.set(0, 0, height, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs to bottom + height so it also fills the corner square where the
            // two lines meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + height, child.getBottom() + height, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
