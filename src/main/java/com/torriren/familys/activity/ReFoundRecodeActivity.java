/*
 * Shows two record lists as fragments in a pager with matching tabs. Each title's index is handed
 * to MyRecordeFragmentFactory, so fragment i lines up with messageTitle[i]; the adapter receives
 * both lists, and the TabLayout is bound to the pager only after the adapter is set.
 */
package com.torriren.familys.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyRecordeVpAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.fragment.MyRecordeFragmentFactory;
import com.torriren.familys.utils.noScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ReFoundRecodeActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void initView() {
        ImageView reFoundRecodeImg = (ImageView) findViewById(R.id.re_found_recode_img);
        TabLayout myFoundTablayout = (TabLayout) findViewById(R.id.my_found_tablayout);
        noScrollViewPager myFoundScrollVp = (noScrollViewPager) findViewById(R.id.my_found_scroll_vp);

        reFoundRecodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The length of this array decides how many fragments are created, so adding a title needs
        // a matching index in the factory.
        String[] messageTitle = {"保证金消费","保证金充值"};
        List<Fragment> messageFragments = new ArrayList<>();
        //按标题数组的位置在工厂创建各个fragment
        for (int i = 0; i < messageTitle.length; i++){
            Fragment fragment = MyRecordeFragmentFactory.createFragment(i);
            //把各个fragment存入集合
            messageFragments.add(fragment);
        }

        MyRecordeVpAdapter myMessageVpAdapter = new MyRecordeVpAdapter(getSupportFragmentManager(), messageTitle, messageFragments);
        //根据标题数组生成tab

        myFoundScrollVp.setAdapter(myMessageVpAdapter);
        // Runs after setAdapter so the tabs can be built from the adapter's pages and titles.
        myFoundTablayout.setupWithViewPager(myFoundScrollVp);

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_re_found_recode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            default:
                break;
        }
    }
}
