/*
 * Static about screen that shows the app version and closes when the back icon is tapped; it loads
 * no data, so initData stays empty.
 */
package com.torriren.familys.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.utils.Utils;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutJiuActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_jiu;
    }

    @Override
    protected void initView() {
        ImageView aboutJiuBack = (ImageView) findViewById(R.id.about_jiu_back);
        TextView aboutJiuVersion = (TextView) findViewById(R.id.about_jiu_version);

        aboutJiuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version name from Utils.longVersionName gets a "V" prefix, so a name of 1.2.0 is
        // shown as V1.2.0.
        aboutJiuVersion.setText("V" + Utils.longVersionName(this));
    }

    @Override
    protected void initData() {

    }
}
