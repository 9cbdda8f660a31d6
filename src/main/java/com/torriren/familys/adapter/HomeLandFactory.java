/*
 * Hands out one fragment per tab position. Each fragment is created on the first request and
 * cached in a static SparseArray, so later calls for the same position return the same instance
 * for as long as the class stays loaded. Positions 0, 1 and 2 map to the three fragment types.
 */
package com.torriren.familys.adapter;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.torriren.familys.fragment.ChoiceFragment;
import com.torriren.familys.fragment.CircleFragment;
import com.torriren.familys.fragment.HomeClassFragment;

public class HomeLandFactory {
    /**
     * 精选
     */
    private static final int HOMEREAD = 0;

    /**
     * 发现沙龙
     */
    private static final int FINDSALON = 1;

    /**
     * 空间
     */
    private static final int CIRCLE = 2;

    /**
     * Static, so the cache is shared by every caller and outlives any single screen.
     */
    private static SparseArray<Fragment> fragments = new SparseArray<>();

    public static Fragment createFragment(int position) {
        Fragment fragment = fragments.get(position);
        // For a position other than 0 to 2, fragment stays null. That null is stored and returned,
        // and every later call for the position goes through the same steps again.
        if (fragment == null) {
            switch (position) {
                case HOMEREAD:
                    fragment = new ChoiceFragment();
                    break;
                case FINDSALON:
                    fragment = new HomeClassFragment();
                    break;
                case CIRCLE:
                    fragment = new CircleFragment();
                    break;
            }

            fragments.put(position, fragment);
        }
        return fragment;
    }
}
