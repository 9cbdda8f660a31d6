/*
 * Draws five stars filled in proportion to starCount, which setStar clamps to 0..5. onDraw builds
 * one star path centered at the origin, translates to each cell, draws it grey, then clips to the
 * filled share and draws it orange. Touches on a clickable view map x to a score rounded up to
 * half or whole steps and notify the listener only when the score changes.
 */
package com.torriren.familys.utils.ratbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a score of 0 to 5 (setStar); when clickable, a touch sets the score in the
 * step size's steps and tells the OnRatingChangeListener.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    public enum StepSize {
        Half, Full
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starCount;
    private StepSize stepSize = StepSize.Full;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float starCount) {
        // Clamps, so 7 becomes 5 and -1 becomes 0.
        this.starCount = Math.max(0, Math.min(STAR_COUNT, starCount));
        invalidate();
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        // Five equal cells: x 150 in a 500-wide view gives 1.5; max(1, width) keeps a zero width
        // from dividing by zero.
        float stars = event.getX() * STAR_COUNT / Math.max(1, getWidth());
        // Rounds up: 1.3 becomes 1.5 with Half steps and 2 with Full steps.
        float count = stepSize == StepSize.Half ? (float) Math.ceil(stars * 2) / 2 : (float) Math.ceil(stars);
        // A touch at or left of the edge still gives the smallest step, and one past the right
        // edge gives 5.
        count = Math.max(stepSize == StepSize.Half ? 0.5f : 1, Math.min(STAR_COUNT, count));
        // Every touch event, moves included, arrives here; the listener fires only when the step
        // changes.
        if (count != starCount) {
            setStar(count);
            if (onRatingChangeListener != null) {
                onRatingChangeListener.onRatingChange(starCount);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 20dp cell per star, so wrap_content gives 100dp by 20dp.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / STAR_COUNT;
        float radius = Math.min(cell, getHeight()) * 0.45f;
        star.reset();
        // Ten points alternate between the outer radius and 0.45 of it, starting straight up and
        // stepping 36 degrees.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float x = (float) (r * Math.cos(angle));
            float y = (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(cell * i + cell / 2, getHeight() / 2f);
            paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
            canvas.drawPath(star, paint);
            // Share of star i to fill: a score of 2.5 gives 1 for stars 0 and 1, 0.5 for star 2,
            // and 0 after.
            float fill = Math.max(0, Math.min(1, starCount - i));
            if (fill > 0) {
                // Keeps the left fill share of the star's 2·radius bounding square, so the orange
                // copy covers that part of the grey one.
                canvas.clipRect(-radius, -radius, -radius + 2 * radius * fill, radius);
                paint.setColor(Color.rgb(0xFF, 0xA5, 0x00));
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }
}
