/*
 * Gift pack details screen that only wires its back icon to finish; its content comes entirely
 * from the layout, and initData does nothing.
 */
package com.torriren.familys.activity;

import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;

/**
 * 礼包详情
 */
public class MyGiftPackDetailsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_gift_pack_details;
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.my_gift_pack_details_back);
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
