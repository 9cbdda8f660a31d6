/*
 * Shows the shipment details of one order, read entirely from the starting intent's extras.
 * BaseActivity.onCreate inflates getLayoutId's layout, then calls initView, which binds the three
 * texts and the back button, then the empty initData. The only action is the back arrow, which
 * closes the screen.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;

/**
 * Description: 查看物流的界面, the shipment of an order from the extras express (its progress),
 * express_name (the carrier) and express_code (the waybill number)
 */

public class MySelfHaveActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        ImageView mySelfHaveBack = (ImageView) findViewById(R.id.my_self_have_back);
        TextView mySelfHaveName = (TextView) findViewById(R.id.my_self_have_name);
        TextView mySelfHaveCode = (TextView) findViewById(R.id.my_self_have_code);
        TextView mySelfHaveExpress = (TextView) findViewById(R.id.my_self_have_express);
        mySelfHaveBack.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra comes back as null, and string concatenation then shows the literal text
        // null after the label.
        mySelfHaveName.setText("快递公司：" + intent.getStringExtra("express_name"));
        mySelfHaveCode.setText("快递单号：" + intent.getStringExtra("express_code"));
        mySelfHaveExpress.setText(intent.getStringExtra("express"));
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_self_have;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_self_have_back:
                finish();
                break;
        }
    }
}
