/*
 * Creates transaction-tab fragments by index and caches them in a static SparseArray, handing back
 * one shared instance per index: MyTransIntoFragment for 0 and MyTransNoFragment for 1, built on
 * first request. Any other index puts null into the cache and returns null.
 */
package com.torriren.familys.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class MyTransFragmentFactory {
    private static final int MYTRANSNO = 1;
    private static final int MYTRANSINTO = 0;
    private static SparseArray<Fragment> fragments = new SparseArray<Fragment>();


    public static Fragment createFragment(int index){
        Fragment fragment = fragments.get(index);
        if (fragment==null) {
            switch (index) {
                case MYTRANSINTO:
                    fragment = new MyTransIntoFragment();
                    break;

                case MYTRANSNO:
                    fragment = new MyTransNoFragment();
                    break;

            }
            fragments.put(index,fragment);
        }
        return fragment;
    }
}
