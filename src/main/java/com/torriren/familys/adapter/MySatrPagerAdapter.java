package com.torriren.familys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The tab pages of PhotoBooksReadStarActivity: titled pages as in FindParentChildAdapter.
 */
public class MySatrPagerAdapter extends FindParentChildAdapter {

    public MySatrPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
