/*
 * Hands out one cached fragment per index for the records screen: 0 gives MyRecodeFragment and 1
 * MyRecordeIntoFragment. They are kept in a static SparseArray, so later calls with that index
 * return the same instance.
 */
package com.torriren.familys.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class MyRecordeFragmentFactory {

    private static SparseArray<Fragment> fragments=new SparseArray<>();

    private static final int MYRECODE=0;

    private static final int MYRECODEINTO=1;

    public static Fragment createFragment(int index){
        Fragment fragment=fragments.get(index);
        // An index other than 0 or 1 leaves fragment null, stores null and returns null.
        if(fragment==null){
            switch(index){
                case MYRECODE:
                    fragment=new MyRecodeFragment();
                    break;
                case MYRECODEINTO:
                    fragment=new MyRecordeIntoFragment();
                    break;
                default:
                    break;
            }
            fragments.put(index,fragment);
        }
        return fragment;
    }
}
