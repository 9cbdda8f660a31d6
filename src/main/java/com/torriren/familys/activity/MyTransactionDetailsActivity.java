/*
 * Balance details screen with two tabs, balance spending and balance top-up.
 * MyTransFragmentFactory creates one fragment per tab index, and MyRecordeVpAdapter shows them in
 * a noScrollViewPager that the TabLayout is bound to. The back image finishes the screen through
 * its own anonymous listener.
 */
package com.torriren.familys.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyRecordeVpAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.MyTransFragmentFactory;
import com.torriren.familys.utils.noScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的余额详情
 */
public class MyTransactionDetailsActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initView() {

//        返回
        ImageView myTransactionImg = (ImageView) findViewById(R.id.my_transaction_img);
        TabLayout myFoundDetailsTablayout = (TabLayout) findViewById(R.id.my_found_details_tablayout);
        noScrollViewPager myFoundDetailsScrollVp = (noScrollViewPager) findViewById(R.id.my_found_details_scroll_vp);

        myTransactionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String[] messageTitle = {"余额消费", "余额充值"};
        List<Fragment> messageFragments = new ArrayList<>();
        // The loop index goes to the factory, so index 0 builds the spending page and index 1 the
        // top-up page. Reordering the titles without changing the factory would mislabel the tabs.
        for (int i = 0; i < messageTitle.length; i++) {

            Fragment fragment = MyTransFragmentFactory.createFragment(i);
            messageFragments.add(fragment);

        }
        // Titles and fragments come in as parallel lists of the same length, two here.
        MyRecordeVpAdapter myMessageVpAdapter = new MyRecordeVpAdapter(getSupportFragmentManager(), messageTitle, messageFragments);
        myFoundDetailsScrollVp.setAdapter(myMessageVpAdapter);
        // Bound after setAdapter so the tabs take their labels from the adapter.
        myFoundDetailsTablayout.setupWithViewPager(myFoundDetailsScrollVp);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_transaction_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
