/*
 * Pages a ViewPager with a fragment list and labels page i with entry i of a parallel title array.
 * A null list gives no pages. The title array must be at least as long as the list, since
 * getPageTitle indexes it directly.
 */
package com.torriren.familys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyStarVpAdapter extends FragmentPagerAdapter {


    private List<Fragment> mStarFragments;
    private String[] mStarTitles;

    public MyStarVpAdapter(FragmentManager fm,String[] starTitles , List<Fragment> starFragments) {
        super(fm);
        mStarFragments = starFragments;
        mStarTitles = starTitles;
    }

    @Override
    public Fragment getItem(int position) {

        return mStarFragments!=null?mStarFragments.get(position):null;

    }

    @Override
    public int getCount() {

        return mStarFragments!=null?mStarFragments.size():0;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return mStarTitles[position];
    }
}
