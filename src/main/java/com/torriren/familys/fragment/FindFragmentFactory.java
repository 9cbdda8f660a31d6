/*
 * Returns the tab fragment for position 0 or 1, creating it on first request; positions other than
 * 0 and 1 return null.
 */
package com.torriren.familys.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FindFragmentFactory {

    private static final int HOMEREAD=0;
    private static final int FINDSALON=1;
    /**
     * This cache is static, so fragments outlive any one FindFragment and are reused when it is
     * rebuilt.
     */
    private static SparseArray<Fragment> fragments=new SparseArray<>();

    public static Fragment createFragment(int position){
        Fragment fragment = fragments.get(position);
        if (fragment==null){
            switch (position){
                case HOMEREAD:
                    fragment=new FindTabFragment();
                    break;
                case FINDSALON:
                    fragment=new FindTab2Fragment();
                    break;
            }
            fragments.put(position,fragment);
        }
        return fragment;
    }
}
