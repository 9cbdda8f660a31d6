/*
 * Shows the user's messages in three tabs: class notices, school notices and system messages. Each
 * tab is a fragment that MyMessageFragmentFactory builds from its index, and the pages sit in a
 * ViewPager tied to a TabLayout. An optional sid extra can lock the screen to the system-messages
 * tab.
 */
package com.torriren.familys.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyMessageVpAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.MyMessageFragmentFactory;
import com.torriren.familys.utils.noScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initView() {
        ImageView myMessageBack = (ImageView) findViewById(R.id.my_message_back);
        TextView myMessageTitle = (TextView) findViewById(R.id.my_message_title);
        TabLayout myMessageTab = (TabLayout) findViewById(R.id.my_message_tab);
        noScrollViewPager myMessageVp = (noScrollViewPager) findViewById(R.id.my_message_vp);

        // sid may be absent; only a present value is parsed below.
        String sid = getIntent().getStringExtra("sid");

        myMessageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final String[] messageTitle = {"班级通知", "园所通知", "系统消息"};
        List<Fragment> messageFragments = new ArrayList<>();
        // Index i gives the fragment for messageTitle[i], so titles and fragments stay in the same
        // order.
        for (int i = 0; i < messageTitle.length; i++) {
            Fragment fragment = MyMessageFragmentFactory.createFragment(i);
            messageFragments.add(fragment);
        }
        MyMessageVpAdapter myMessageVpAdapter = new MyMessageVpAdapter(getSupportFragmentManager(), messageTitle, messageFragments);
        myMessageVp.setAdapter(myMessageVpAdapter);
        myMessageTab.setupWithViewPager(myMessageVp);
        // A sid below 2, such as "1", shows only the system tab with paging locked and the tabs
        // hidden, while "2" or more keeps all three; non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(sid) && Integer.parseInt(sid) < 2) {
            myMessageVp.setNoScroll(true);
            myMessageTitle.setText(messageTitle[2]);
            myMessageTab.setVisibility(View.GONE);
            myMessageVp.setCurrentItem(2);
        }
    }

    @Override
    protected void initData() {

    }
}
