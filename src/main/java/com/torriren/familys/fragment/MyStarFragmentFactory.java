/*
 * Creates fragments for the follow screen by index and caches them in a static SparseArray, so
 * each index returns the same instance for the life of the process. Index 0 gives ClassFagment and
 * index 1 gives SchoolFragment; any other index stores and returns null.
 */
package com.torriren.familys.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 *
 * 关注界面的Fragment复用
 */

public class MyStarFragmentFactory {
    private static final int SCHOOLSTAR = 1;
    private static final int CLASSSTAR = 0;
    private static SparseArray<Fragment> fragments = new SparseArray<Fragment>();


    public static Fragment createFragment(int index){
        Fragment fragment = fragments.get(index);
        if (fragment==null) {
            switch (index) {
                case CLASSSTAR:
                    fragment = new ClassFagment();
                    break;

                case SCHOOLSTAR:
                    fragment = new SchoolFragment();
                    break;

            }
            fragments.put(index,fragment);
        }
        return fragment;
    }
}
