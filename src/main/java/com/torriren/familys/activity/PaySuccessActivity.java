/*
 * Shows a payment-confirmation screen whose second button label depends on the id extra sent by
 * PayOrderActivity. Both the back area and that button only close the screen, returning to
 * whatever activity lies beneath.
 */
package com.torriren.familys.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        LinearLayout myPaySuccessBack = (LinearLayout) findViewById(R.id.my_pay_success_back);
        TextView myPaySuccessTitle = (TextView) findViewById(R.id.my_pay_success_title);
        TextView myPaySuccessBackCart = (TextView) findViewById(R.id.my_pay_success_back_cart);
        myPaySuccessBack.setOnClickListener(this);
        myPaySuccessBackCart.setOnClickListener(this);

        String id = getIntent().getStringExtra("id");
        if (myPaySuccessTitle != null){
            myPaySuccessTitle.setText("订单支付成功！");
        }
        // Ids 1 and 3 both read as returning to my orders, 2 to the cart, 4 to the borrowing card
        // and 5 to the wallet; a missing or other id keeps the layout's own text.
        if (!TextUtils.isEmpty(id)){
            if (id.equals("1")){
                myPaySuccessBackCart.setText("返回我的订单");
            }else if (id.equals("2")){
                myPaySuccessBackCart.setText("返回购物车");
            }else if (id.equals("3")){
                myPaySuccessBackCart.setText("返回我的订单");
            }else if (id.equals("4")){
                myPaySuccessBackCart.setText("返回我的借阅卡");
            }else if (id.equals("5")){
                myPaySuccessBackCart.setText("返回我的钱包");
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    /**
     * Both targets just finish; the label differs, but neither starts another activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_pay_success_back:
                this.finish();
                break;
            case R.id.my_pay_success_back_cart:
                this.finish();
                break;
        }
    }
}
