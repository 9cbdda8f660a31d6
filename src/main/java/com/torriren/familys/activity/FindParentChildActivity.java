/*
 * Builds a tab strip over a paging container with one FindParentChildFragment per entry in the
 * title array, so the array length sets the number of tabs. The fragments, titles and fragment
 * manager go to FindParentChildAdapter, and setupWithViewPager links the tabs to the pager.
 */
package com.torriren.familys.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.torriren.familys.R;
import com.torriren.familys.adapter.FindParentChildAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.FindParentChildFragment;
import com.torriren.familys.utils.noScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找家长孩子
 */

public class FindParentChildActivity extends BaseActivity {


    @Override
    protected void initView() {
        TabLayout findParentChildTab = (TabLayout) findViewById(R.id.find_parent_child_tab);
        noScrollViewPager findChildVp = (noScrollViewPager) findViewById(R.id.find_child_vp);
        String[] parentTitles = getResources().getStringArray(R.array.find_parent_child_title);
        List<Fragment> parentFragments = new ArrayList<>();
        // Each title gets a new fragment with no arguments, so the pages differ only by their
        // index.
        for (int i = 0; i < parentTitles.length; i++) {
            FindParentChildFragment findParentChildFragment = new FindParentChildFragment();
            parentFragments.add(findParentChildFragment);
        }
        FindParentChildAdapter findParentChildAdapter = new FindParentChildAdapter(getSupportFragmentManager(), parentFragments, parentTitles);
        findChildVp.setAdapter(findParentChildAdapter);
        // The tabs take their labels and selection from the pager that was just given its adapter.
        findParentChildTab.setupWithViewPager(findChildVp);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_parent_child;
    }
}
