/*
 * Shows the user's orders in five tabs, each backed by its own MyGoodFragment inside a
 * noScrollViewPager linked to a TabLayout. Each fragment receives its tab position so it can tell
 * which tab it serves.
 */
package com.torriren.familys.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyGoodVpAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.MyGoodFragment;
import com.torriren.familys.utils.noScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的订单的界面
 */

public class MyGoodsActivity extends BaseActivity implements View.OnClickListener {

    private String[] mGoodTitles;

    @Override
    protected void initView() {
        ImageView myGoodsBack = (ImageView) findViewById(R.id.my_goods_back);
        TabLayout  myGoodsTab = (TabLayout) findViewById(R.id.my_goods_tab);
        noScrollViewPager myGoodsVp = (noScrollViewPager) findViewById(R.id.my_goods_vp);




        myGoodsBack.setOnClickListener(this);

        // The array order fixes each fragment's index: 0 all, 1 awaiting payment, 2 awaiting
        // receipt, 3 completed, 4 cancelled.
        mGoodTitles = new String[]{"全部", "待付款", "待收货", "已完成","已取消"};
        List<Fragment> mFragments = new ArrayList<>();
        for (int i = 0; i < mGoodTitles.length; i++) {
            MyGoodFragment myGoodFragment = new MyGoodFragment();
            Bundle args = new Bundle();
            // Each fragment gets its position, from 0 to 4, under the "id" argument key.
            args.putInt("id",i);
            myGoodFragment.setArguments(args);
            mFragments.add(myGoodFragment);
        }
        // Titles and fragments are passed in the same order, so page i shows title i.
        MyGoodVpAdapter myGoodVpAdapter = new MyGoodVpAdapter(getSupportFragmentManager(), mGoodTitles, mFragments);
        myGoodsVp.setAdapter(myGoodVpAdapter);
        // The tab labels are taken from the pager's adapter, so the adapter must be set first.
        myGoodsTab.setupWithViewPager(myGoodsVp);
        // Scrollable mode lets the five labels extend past the screen width instead of being
        // squeezed.
        myGoodsTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void initData() {




    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_goods;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_goods_back:
                finish();
                break;
        }
    }
}
