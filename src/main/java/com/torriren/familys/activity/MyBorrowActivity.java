/*
 * Shows three borrowing-status tabs over a pager, one fragment per title built by
 * MyBorowFragmentFactory from its index, with vertical dividers drawn between tabs. A new intent
 * replaces the current one so that onResume reads the extras of the latest launch.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyBorrowAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.MyBorowFragmentFactory;
import com.torriren.familys.utils.noScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyBorrowActivity extends BaseActivity {

    @Override
    protected void initView() {

        ImageView meBorrowRead = (ImageView) findViewById(R.id.me_borrow_read);
        TabLayout myBorrowTab = (TabLayout) findViewById(R.id.my_borrow_tab);
        noScrollViewPager myBorrowVp = (noScrollViewPager) findViewById(R.id.my_borrow_vp);
        meBorrowRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        String[] titles = getTitles();

        // The title count sets how many fragments are made, so indices 0, 1 and 2 are passed to
        // the factory in tab order.
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = MyBorowFragmentFactory.createFragment(i);
            fragments.add(fragment);
        }
        MyBorrowAdapter myBorrowAdapter = new MyBorrowAdapter(getSupportFragmentManager(), fragments, titles);
        myBorrowVp.setAdapter(myBorrowAdapter);

        // Links the tabs to the pager after the adapter is set, so the tabs are built from that
        // adapter.
        myBorrowTab.setupWithViewPager(myBorrowVp);
        myBorrowVp.setOffscreenPageLimit(0);
        // The tab layout's first child is the strip that holds the tab views. Dividers are drawn
        // only between tabs, each inset by 18 pixels at both ends.
        LinearLayout linearLayout = (LinearLayout) myBorrowTab.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(18);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tablayout_divider_vertical));

    }

    //onNewIntent改变intent值
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    //获取intent值
    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> set = bundle.keySet();
            for (String s : set) {
                bundle.getString(s);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_borrow;
    }

    public String[] getTitles() {

        return new String[]{"预借申请", "借阅中", "借阅完成"};

    }

}
