/*
 * ViewPager subclass adding no behavior, with both constructors so it can be built in code or
 * inflated from XML.
 */
package com.torriren.familys.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The ViewPager of the star screen's tabs. */
public class IndexViewPager extends ViewPager {

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
