/*
 * Supplies a tabbed ViewPager with fragments from a fixed list and tab titles from a parallel
 * array, matched by index. The page count follows the fragment list, so the title array must have
 * at least as many entries.
 */
package com.torriren.familys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFindTabViewPager extends FragmentPagerAdapter {
    private String[] findTitle;
    private List<Fragment> findFragments;
    public MyFindTabViewPager(FragmentManager fm, String[] findTitle, List<Fragment> findFragments ) {
        super(fm);
        this.findTitle=findTitle;
        this.findFragments=findFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return findFragments!=null?findFragments.get(position):null;
    }

    @Override
    public int getCount() {
        return findFragments!=null?findFragments.size():0;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return findTitle[position];
    }
}
