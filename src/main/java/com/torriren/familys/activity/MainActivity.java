package com.torriren.familys.activity;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
