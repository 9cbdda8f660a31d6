/*
 * Supplies the message pager with fragments and tab titles, taking both from parallel collections
 * indexed by page position.
 */
package com.torriren.familys.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyMessageVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> messageFragments;
    private String[] messageTitle;
    public MyMessageVpAdapter(FragmentManager fm, String[] messageTitle, List<Fragment> messageFragments) {
        super(fm);
        this.messageFragments = messageFragments;
        this.messageTitle = messageTitle;

    }

    @Override
    public Fragment getItem(int position) {
        // With a null list, getCount returns 0, so the pager never asks for an item.
        return messageFragments!= null?messageFragments.get(position):null;
    }

    @Override
    public int getCount() {
        return messageFragments!= null?messageFragments.size():0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array is indexed like the fragment list, so it needs at least getCount
        // entries.
        return messageTitle[position];
    }
}
