package com.torriren.familys.utils.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * Narrows a TabLayout's indicator by giving each tab view side margins; the tab strip is
 * design 28's private field slidingTabIndicator. If it cannot be reached, the tabs stay as they are.
 */
public class TabIndotor {

    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip;
        try {
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                context.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
