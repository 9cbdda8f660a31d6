/*
 * Confirms a submitted refund by showing the amount passed in as the balance extra after a
 * fullwidth yuan sign. The back image just closes the screen, while the return view posts a
 * RefundProgressBean on the default EventBus before closing, so any subscriber registered
 * elsewhere can react to it.
 */
package com.torriren.familys.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.RefundProgressBean;

import org.greenrobot.eventbus.EventBus;

public class RefundProgrsssActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void initView() {
        ImageView myProgressImg = (ImageView) findViewById(R.id.my_progress_img);
        TextView myProgressCount = (TextView) findViewById(R.id.my_progress_count);
        TextView myMoneyReturn = (TextView) findViewById(R.id.my_money_return);

        myProgressImg.setOnClickListener(this);
        myMoneyReturn.setOnClickListener(this);

        String balance = getIntent().getStringExtra("balance");
        // With no balance extra the count view keeps the text set in its layout.
        if (!TextUtils.isEmpty(balance)){
            myProgressCount.setText("\uFFE5"+balance);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_progrsss;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_progress_img:
                finish();
                break;
            case R.id.my_money_return:
                RefundProgressBean refundProgressBean = new RefundProgressBean();
                // The bean is built with its no-argument constructor and nothing set on it, so
                // subscribers learn only that the event happened.
                EventBus.getDefault().post(refundProgressBean);
                finish();
                break;
            default:
                break;
        }
    }
}
