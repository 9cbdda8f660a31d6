/*
 * Shows the "my home" list with a back button that closes the screen and an add entry that opens
 * MyHomeAddActivity. The list is filled with three fixed strings built in initView rather than
 * with loaded data.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyHomeListAdapter;
import com.torriren.familys.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的家
 */
public class MyHomeActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_home;
    }

    @Override
    protected void initView() {
        ImageView myHomeImg = (ImageView) findViewById(R.id.my_home_img);
        TextView myHomeTvInsert = (TextView) findViewById(R.id.my_home_tv_insert);
        ListView myHomeLv = (ListView) findViewById(R.id.my_home_lv);


        myHomeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myHomeTvInsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAdd = new Intent(v.getContext(), MyHomeAddActivity.class);
                startActivity(intentAdd);
            }
        });

        // Builds "名字：0", "名字：1" and "名字：2".
        List<String> homeList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            homeList.add("名字：" + i);
        }
        // The adapter is attached to the list first and receives its data afterwards through
        // setData.
        MyHomeListAdapter myHomeListAdapter = new MyHomeListAdapter();
        myHomeLv.setAdapter(myHomeListAdapter);
        myHomeListAdapter.setData(homeList);
    }

    @Override
    protected void initData() {

    }
}
