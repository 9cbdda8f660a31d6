/*
 * Hands out one shared fragment per tab position, creating it on first request and caching it in a
 * static SparseArray. Positions 0, 1 and 2 map to the summary, recommend and evaluation fragments.
 */
package com.torriren.familys.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFactory {
    private static final int SUMMARY = 0;
    private static final int RECOMMEND = 1;
    private static final int EVALUATE = 2;
    /**
     * Static, so the cached fragments are shared by every caller for the life of the process.
     */
    private static SparseArray<Fragment> fragments = new SparseArray<>();

    public static Fragment createFragment(int position){
        Fragment fragment = fragments.get(position);
        // Any position other than 0 to 2 leaves fragment null; that null is stored and returned,
        // so the lookup runs again on the next call.
        if (fragment == null) {
            switch (position) {
                case SUMMARY:
                    fragment = new SummaryFragment();
                    break;
                case RECOMMEND:
                    fragment = new RecommendFragment();
                    break;
                case EVALUATE:
                    fragment = new EvaluationFragment();
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
