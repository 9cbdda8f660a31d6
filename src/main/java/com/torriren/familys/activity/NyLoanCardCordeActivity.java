/*
 * Shows the borrowing-record screen from activity_ny_loan_card_corde. Its only wired control is
 * the back image, which finishes the activity, and initData is empty, so nothing is loaded.
 */
package com.torriren.familys.activity;

import android.view.View;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;

/**
 * 借阅记录
 */

public class NyLoanCardCordeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        ImageView myLoanRecordImg = (ImageView) findViewById(R.id.my_loan_record_img);
        myLoanRecordImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ny_loan_card_corde;
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view falls to default and is ignored.
        switch (v.getId()) {
            case R.id.my_loan_record_img://返回
                finish();
                break;
            default:
                break;
        }
    }
}
