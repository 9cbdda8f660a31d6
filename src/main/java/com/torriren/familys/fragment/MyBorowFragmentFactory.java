/*
 * Returns one cached fragment per borrow-tab position, creating it on the first request.
 */
package com.torriren.familys.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class MyBorowFragmentFactory {

    private static final int MYBORROWSTART = 0;
    private static final int MYBORROWLOAD = 1;
    private static final int MYBORROWEND = 2;

    /**
     * Static, so every caller gets the same instances for the life of the class.
     */
    private static SparseArray<Fragment> fragments = new SparseArray<>();


    public static Fragment createFragment(int position) {
        Fragment fragment = fragments.get(position);
        // Positions other than 0, 1 and 2 leave fragment null, and that null is cached and
        // returned.
        if (fragment == null) {
            switch (position) {
                case MYBORROWSTART:
                    fragment = new MyBorrowFragment();
                    break;
                case MYBORROWLOAD:
                    fragment = new MyBorrowLoadFragment();
                    break;
                case MYBORROWEND:
                    fragment = new MyBorrowEndFragment();
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }
}
