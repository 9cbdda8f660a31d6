/*
 * Shows a screen with a back arrow and two tabs, income and expense. Each tab is backed by its own
 * MyStarFragment, created with no arguments, placed in an IndexViewPager through MyStarVpAdapter.
 * The TabLayout is bound to that pager.
 */
package com.torriren.familys.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyStarVpAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.MyStarFragment;
import com.torriren.familys.utils.IndexViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyStarActivity extends BaseActivity{

      @Override
    protected void initView() {
//        返回箭头
        ImageView myStarImgBack = (ImageView)findViewById(R.id.my_star_img_back);
//        TabLayout
        TabLayout myStarTab = (TabLayout)findViewById(R.id.my_star_tab);
        IndexViewPager myStarVp = (IndexViewPager)findViewById(R.id.my_star_vp);

        myStarImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //        ViewPager Fragment适配器
        List<Fragment> mStarFragments = new ArrayList<>();
        String[]mStarTitles = {"收入","支出"};
        // One fragment per title, so titles and fragments line up by index. Both are plain
        // MyStarFragment instances with no arguments or index.
        for (int i = 0; i < mStarTitles.length; i++) {
            MyStarFragment myStarFragment = new MyStarFragment();
            mStarFragments.add(myStarFragment);
        }

        MyStarVpAdapter myStarVpAdapter = new MyStarVpAdapter(getSupportFragmentManager(),mStarTitles,mStarFragments);
        myStarVp.setAdapter(myStarVpAdapter);
        // Called after setAdapter so the TabLayout can build its tabs from the adapter's pages.
        myStarTab.setupWithViewPager(myStarVp);

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mystart;
    }


}
