/*
 * A ViewPager whose touch paging can be switched off: with noScroll set, both touch hooks return
 * false, so swipes neither start nor move pages, while setCurrentItem still changes them.
 */
package com.torriren.familys.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping setNoScroll(true) turns off; pages still change through
 * setCurrentItem (the tabs).
 */
public class noScrollViewPager extends ViewPager {

    private boolean noScroll;

    public noScrollViewPager(Context context) {
        super(context);
    }

    public noScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting also leaves taps and drags to the page's children.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
