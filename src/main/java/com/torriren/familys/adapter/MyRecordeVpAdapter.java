/*
 * Supplies a ViewPager with pages from a fragment list, and tab titles from a parallel string
 * array, so title i labels fragment i. A null fragment list yields zero pages. The title array
 * must have at least as many entries as there are fragments, since getPageTitle indexes it
 * directly.
 */
package com.torriren.familys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyRecordeVpAdapter extends FragmentPagerAdapter {

    private List<Fragment> messageFragments;
    private String[] messageTitle;

    public MyRecordeVpAdapter(FragmentManager fm , String[] messTitle,List<Fragment> messageFragment) {
        super(fm);
        messageTitle = messTitle;
        messageFragments = messageFragment;
    }

    @Override
    public Fragment getItem(int position) {

        return messageFragments!=null?messageFragments.get(position):null;
    }

    @Override
    public int getCount() {

        return  messageFragments!=null?messageFragments.size():0;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return messageTitle[position];
    }
}
