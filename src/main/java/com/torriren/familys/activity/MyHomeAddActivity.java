/*
 * Add-family-member screen that inflates its layout and closes when the back icon is tapped; it
 * loads no data.
 */
package com.torriren.familys.activity;

import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;

/**
 * 添加家人
 */
public class MyHomeAddActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_home_add;
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.my_home_add_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
