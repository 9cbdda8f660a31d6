/*
 * Pages the order-state fragments in a ViewPager, labelling each tab from the title array at the
 * same index.
 */
package com.torriren.familys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The order tabs of MyGoodsActivity: one MyGoodFragment per state, titled by mGoodTitles.
 */
public class MyGoodVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private String[] mGoodTitles;

    /**
     * Takes titles before fragments, the reverse of FindParentChildAdapter's constructor.
     */
    public MyGoodVpAdapter(FragmentManager fm, String[] mGoodTitles, List<Fragment> mFragments) {
        super(fm);
        this.mGoodTitles = mGoodTitles;
        this.mFragments = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null fragment list yields zero pages, but titles are indexed unguarded and need one
        // entry per fragment.
        return mFragments != null ? mFragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mGoodTitles[position];
    }
}
