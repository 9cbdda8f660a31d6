/*
 * Shows a ListView of six fixed labels built locally, with no request made; only initView does any
 * work, and lazyLoad and initData are empty.
 */
package com.torriren.familys.fragment;

import android.view.View;
import android.widget.ListView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyStarListAdapter;
import com.torriren.familys.base.Base2Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注界面Fragment
 */

public class MyStarFragment extends Base2Fragment {
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        ListView fragmentMyStarList = (ListView) view.findViewById(R.id.fragment_my_star_list);
        List<String> myStar = new ArrayList<String>();
        // Builds "价格0" through "价格5" by appending the loop index 0 to 5 to "价格"; the loop bound
        // sets the row count.
        for (int i =0;i<6;i++) {
            myStar.add("价格"+i);
        }

        MyStarListAdapter myStarListAdapter = new MyStarListAdapter(myStar);
        fragmentMyStarList.setAdapter(myStarListAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_star;
    }
}
