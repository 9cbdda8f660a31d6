/*
 * Shows one order's details and lets the user act on it according to its status code. initView
 * fills the header from the static dataBean, the static number and state strings, and the intent's
 * order_id and amount extras. It then picks a footer layout by state and wires each visible button
 * either to another screen or to a confirmation dialog that sends an order_state_change request.
 * Two EventBus subscribers handle OrderBean and DeleteOrderBean results: the first switches the
 * footer to the delete-only layout and the second closes the screen. Registration happens in
 * onCreate and is undone in onDestroy, so the subscribers only run while the activity exists.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyGoodListItemAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.DeleteOrderBean;
import com.torriren.familys.bean.MyGoodBean;
import com.torriren.familys.bean.OrderBean;
import com.torriren.familys.thred.DeleteInfo;
import com.torriren.familys.thred.OrderDeleteInfo;
import com.torriren.familys.thred.OrderTrueInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;
import com.torriren.familys.utils.list.ListViewInScroll;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 订单详情页的界面
 */

public class MyGoodDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ListViewInScroll myGoodDetailsList;
    /**
     * Goods lines of the order, taken from dataBean in initView and passed unchanged to the list
     * adapter.
     */
    private List<MyGoodBean.DataBean.OrderGoodsBean> mOrderGoodsList;
    /**
     * This class reads dataBean, state and number but never assigns them, so they must be set
     * before the activity starts. initView dereferences dataBean with no null check. Because they
     * are static, one value is shared by every instance.
     */
    public static MyGoodBean.DataBean dataBean;
    /**
     * Status code that selects the header and footer layout in initView and decides, in the
     * OrderBean handler, between the completed and closed headers.
     */
    public static String state = "";
    /**
     * Order number shown as a label; the label is left unset when this is empty.
     */
    public static String number = "";
    private TextView myGoodDetailsTvName;
    private TextView myGoodDetailsDelete;
    private RelativeLayout myGoodDetailLinear;
    private RelativeLayout myGoodDetailLinear2;
    private TextView myGoodDetailsEva;
    private TextView myGoodDetailsDelete2;
    private TextView myGoodDetailsDeleteTwo2;
    private LinearLayout myGoodDetailsLinear;
    private LinearLayout myGoodDetailsLinear2;
    private LinearLayout myGoodHeaderLl;
    private TextView myGoodHeaderTvName;
    /**
     * Loaded from SPUtils in initView. The dialog callbacks read the stored token again at confirm
     * time instead of using this copy.
     */
    private String access_token = "";
    /**
     * From the "order_id" intent extra. It is sent with every status-change request and forwarded
     * to the payment screen.
     */
    private String order_id;
    /**
     * The amount extra minus 10. fPrice holds the same value narrowed to float for display.
     */
    private double allPrice;
    private float fPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so this check makes
        // registering idempotent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        ImageView myGoodHeaderBack = (ImageView) findViewById(R.id.my_good_header_back);
        ImageView myGoodHeaderImage = (ImageView) findViewById(R.id.my_goods_header_image);
        myGoodHeaderTvName = (TextView) findViewById(R.id.my_good_header_tv_name);
        TextView myGoodMsg = (TextView) findViewById(R.id.my_goods_tv_msg);
        myGoodHeaderLl = (LinearLayout) findViewById(R.id.my_good_header_ll);
        TextView myGoodsHeaderUasrname = (TextView) findViewById(R.id.my_goods_header_uasrname);
        TextView myGoodsHeaderNumber = (TextView) findViewById(R.id.my_goods_header_number);
        TextView myGoodsHeaderAddress = (TextView) findViewById(R.id.my_goods_header_address);
        TextView myGoodHeaderAllPrice = (TextView) findViewById(R.id.my_good_header_all_price);
        TextView myGoodHeaderSend = (TextView) findViewById(R.id.my_good_header_send);
        TextView myGoodHeaderTrueCount = (TextView) findViewById(R.id.my_good_header_true_count);
        TextView myGoodHeaderMoneyCount = (TextView) findViewById(R.id.my_good_header_money_count);
        myGoodDetailsList = (ListViewInScroll) findViewById(R.id.my_good_details_list);
        myGoodDetailsTvName = (TextView) findViewById(R.id.my_good_details_tv_name);
        myGoodDetailsDelete = (TextView) findViewById(R.id.my_good_details_delete);
        myGoodDetailsEva = (TextView) findViewById(R.id.my_good_details_eva);
        myGoodDetailsDelete2 = (TextView) findViewById(R.id.my_good_details_delete2);
        myGoodDetailsDeleteTwo2 = (TextView) findViewById(R.id.my_good_details_delete_two2);
        TextView myGoodDetailsGiveTime = (TextView) findViewById(R.id.my_good_details_give_time);
        myGoodDetailLinear = (RelativeLayout) findViewById(R.id.my_good_detail_linear);
        myGoodDetailLinear2 = (RelativeLayout) findViewById(R.id.my_good_detail_linear2);
        myGoodDetailsLinear = (LinearLayout) findViewById(R.id.my_good_details_linear);
        myGoodDetailsLinear2 = (LinearLayout) findViewById(R.id.my_good_details_linear2);
        // An empty string is the fallback when no token has been stored yet.
        access_token = (String) SPUtils.get(this, "access_token", "");
        String refresh_token = (String) SPUtils.get(this, "refresh_token", "");

        // Starts a token refresh with the stored refresh_token, which is empty if none is stored.
        // This method does not read the call's outcome.
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl",
                "http://api.example/",
                "refresh_token",
                upAccessParam).getUpAccessTokenInfo();

        // This is the first use of the static dataBean, so it must already hold the order here.
        mOrderGoodsList = dataBean.getOrder_goods();
        myGoodHeaderBack.setOnClickListener(this);

        // The three express values are captured here so the logistics button in the "2" branch can
        // forward them later.
        String express = dataBean.getExpress();
        String express_code = dataBean.getExpress_code();
        String express_name = dataBean.getExpress_name();
        String contact = dataBean.getContact();
        if (!TextUtils.isEmpty(contact)) {
            myGoodsHeaderUasrname.setText(contact);
        }

        String address = dataBean.getAddress();
        if (!TextUtils.isEmpty(address)) {
            myGoodsHeaderAddress.setText(address);
        }


        String phone = dataBean.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three characters and everything from index 7 on, and puts four
            // asterisks in place of indices 3 to 6. For example, "12345678901" becomes
            // "123****8901".
            String result = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            myGoodsHeaderNumber.setText(result);
        }

        String ctime = dataBean.getCtime();
        if (!TextUtils.isEmpty(ctime)) {
            // ctime is parsed as whole seconds. Zero or a negative value leaves the order-time
            // label unset. A positive value is formatted by TimeUtils from the original string.
            int time = Integer.parseInt(ctime);
            if (time > 0) {
                String timeFormat = TimeUtils.getDateFromSeconds(ctime);
                myGoodDetailsGiveTime.setText("下单时间:" + timeFormat);
            }
        }

        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        String amount = intent.getStringExtra("amount");
        if (!TextUtils.isEmpty(amount)) {
            // Worked example: the amount "58.5" gives allPrice 48.5, fPrice 48.5f, and the
            // all-price label "￥48.5".
            double mAmount = Double.parseDouble(amount);
            double num = 10;
            this.allPrice = mAmount - num;
            // The double goes through its string form into a float, so the label prints the
            // float's shorter representation.
            fPrice = Float.parseFloat(String.valueOf(this.allPrice));
            myGoodHeaderAllPrice.setText("￥" + String.valueOf(fPrice));
            // The other two totals show the raw extra string unchanged, without the 10 subtracted.
            myGoodHeaderMoneyCount.setText("￥" + amount);
            myGoodHeaderTrueCount.setText("￥" + amount);
        }


        if (!TextUtils.isEmpty(number)) {
            myGoodDetailsTvName.setText("订单编号:" + number);
        }

        // A state that matches none of the branches below keeps the layout's default texts and
        // visibility, and gets no button listeners.
        if (!TextUtils.isEmpty(state)) {
            // "0": the order is unpaid. The footer offers cancel and pay.
            if (state.equals("0")) {
                myGoodHeaderTvName.setText("等待买家付款");
                myGoodDetailsDelete.setText("取消订单");
                myGoodDetailsEva.setText("去支付");
                myGoodHeaderLl.setBackgroundResource(R.mipmap.shop_site5);
                myGoodDetailsLinear2.setVisibility(View.GONE);
                myGoodDetailsDelete.setVisibility(View.VISIBLE);
                myGoodDetailsEva.setVisibility(View.VISIBLE);
                myGoodDetailsLinear.setVisibility(View.VISIBLE);

                // Cancel asks for confirmation, then sends state "6", the same code the
                // closed-order branch below handles.
                myGoodDetailsDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDelete();
                    }

                    private void getDelete() {
                        DialogUIUtils.showAlert(MyGoodDetailsActivity.this, "提示", "您确定要取消订单吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                SimpleArrayMap<String, String> deleteParam = new ArrayMap<>();
                                // The token is read again at confirm time rather than taken from
                                // the access_token field.
                                deleteParam.put("access_token", (String) SPUtils.get(MyGoodDetailsActivity.this, "access_token", ""));
                                deleteParam.put("order_id", order_id);
                                deleteParam.put("state", "6");
                                // Unlike the other request classes in this file, OrderDeleteInfo
                                // also receives the application context.
                                new OrderDeleteInfo("http://203.0.113.10/api/order?wsdl",
                                        "http://api.example/",
                                        "order_state_change",
                                        deleteParam,
                                        getApplicationContext()).getOrderDeleteInfo();
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                });

                // Pay forwards order_id, the raw amount extra (not allPrice) and id "3" to
                // PayOrderActivity. It then finishes this screen, so going back does not return
                // here.
                myGoodDetailsEva.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyGoodDetailsActivity.this, PayOrderActivity.class);
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("id", "3");
                        intent.putExtra("money", amount);
                        startActivity(intent);
                        finish();
                    }
                });
            } else if (state.equals("2")) {
                // "2": the order is awaiting receipt. The footer offers logistics and confirm
                // receipt.
                myGoodHeaderTvName.setText("等待确认收货");
                myGoodHeaderLl.setBackgroundResource(R.mipmap.shop_site3);
                myGoodDetailsDelete.setText("查看物流");
                myGoodDetailsEva.setText("确认收货");
                myGoodDetailsLinear2.setVisibility(View.GONE);
                myGoodDetailsDelete.setVisibility(View.VISIBLE);
                myGoodDetailsEva.setVisibility(View.VISIBLE);
                myGoodDetailsLinear.setVisibility(View.VISIBLE);
                // Confirm receipt sends state "3", the code the completed branch below handles.
                myGoodDetailsEva.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTrueOrder();
                    }

                    private void getTrueOrder() {
                        DialogUIUtils.showAlert(MyGoodDetailsActivity.this, "提示", "您确定要确认收货吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                SimpleArrayMap<String, String> trueParam = new ArrayMap<>();
                                trueParam.put("access_token", (String) SPUtils.get(MyGoodDetailsActivity.this, "access_token", ""));
                                trueParam.put("order_id", order_id);
                                trueParam.put("state", "3");
                                new OrderTrueInfo("http://203.0.113.10/api/order?wsdl",
                                        "http://api.example/",
                                        "order_state_change",
                                        trueParam).getOrderTrueInfo();
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                });

                // Logistics opens MySelfHaveActivity with the express values captured at the start
                // of initView. This screen stays open underneath.
                myGoodDetailsDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyGoodDetailsActivity.this, MySelfHaveActivity.class);
                        intent.putExtra("express", express);
                        intent.putExtra("express_name", express_name);
                        intent.putExtra("express_code", express_code);
                        startActivity(intent);
                    }
                });

            } else if (state.equals("3")) {
                // "3": the order is complete. Only the single delete button in the second footer
                // row is shown.
                myGoodHeaderTvName.setText("交易完成");
                myGoodHeaderLl.setBackgroundResource(R.mipmap.shop_site2);
                myGoodDetailsDeleteTwo2.setText("删除订单");
                myGoodDetailsDeleteTwo2.setVisibility(View.VISIBLE);
                myGoodDetailsLinear2.setVisibility(View.VISIBLE);
                myGoodDetailsDelete.setVisibility(View.GONE);
                myGoodDetailsEva.setVisibility(View.GONE);
                myGoodDetailsLinear.setVisibility(View.GONE);
                // Delete sends state "-1" after confirmation. The DeleteOrderBean handler closes
                // the screen when a result of "0" arrives.
                myGoodDetailsDeleteTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDeleteOrder();
                    }

                    private void getDeleteOrder() {
                        DialogUIUtils.showAlert(MyGoodDetailsActivity.this, "提示", "您确定要删除订单吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                SimpleArrayMap<String, String> orderDeleteParam = new ArrayMap<>();
                                orderDeleteParam.put("access_token", (String) SPUtils.get(MyGoodDetailsActivity.this, "access_token", ""));
                                orderDeleteParam.put("order_id", order_id);
                                orderDeleteParam.put("state", "-1");
                                new DeleteInfo("http://203.0.113.10/api/order?wsdl",
                                        "http://api.example/",
                                        "order_state_change",
                                        orderDeleteParam).getDeleteInfo();
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                });
            } else if (state.equals("6")) {
                // "6": the order is closed. It uses the same delete-only footer as "3", with a
                // different header text and background.
                myGoodHeaderTvName.setText("交易关闭");
                myGoodDetailsDeleteTwo2.setText("删除订单");
                myGoodHeaderLl.setBackgroundResource(R.mipmap.shop_site4);
                myGoodDetailsLinear.setVisibility(View.GONE);
                myGoodDetailsLinear2.setVisibility(View.VISIBLE);
                myGoodDetailsDelete.setVisibility(View.GONE);
                myGoodDetailsEva.setVisibility(View.GONE);
                myGoodDetailsDeleteTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDeleteOrder();
                    }

                    private void getDeleteOrder() {
                        DialogUIUtils.showAlert(MyGoodDetailsActivity.this, "提示", "您确定要删除订单吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                SimpleArrayMap<String, String> orderDeleteParam = new ArrayMap<>();
                                orderDeleteParam.put("access_token", (String) SPUtils.get(MyGoodDetailsActivity.this, "access_token", ""));
                                orderDeleteParam.put("order_id", order_id);
                                orderDeleteParam.put("state", "-1");
                                new DeleteInfo("http://203.0.113.10/api/order?wsdl",
                                        "http://api.example/",
                                        "order_state_change",
                                        orderDeleteParam).getDeleteInfo();
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                });
            } else if (state.equals("1")) {
                // "1": the order is awaiting shipment. Both buttons and the myGoodDetailLinear
                // container are hidden, so no action is offered.
                myGoodHeaderTvName.setText("待发货");
                myGoodHeaderLl.setBackgroundResource(R.mipmap.shop_site3);
                myGoodDetailsDelete.setVisibility(View.GONE);
                myGoodDetailsEva.setVisibility(View.GONE);
                myGoodDetailLinear.setVisibility(View.GONE);
            } else if (state.equals("4") || state.equals("5")) {
                // "4" and "5" hide the same views as "1" but leave the header text and background
                // at the layout defaults.
                myGoodDetailsDelete.setVisibility(View.GONE);
                myGoodDetailsEva.setVisibility(View.GONE);
                myGoodDetailLinear.setVisibility(View.GONE);
            }
        }

        // The goods list is attached after the state branches, from the list read out of dataBean.
        MyGoodListItemAdapter myGoodListItemAdapter = new MyGoodListItemAdapter(mOrderGoodsList);
        myGoodDetailsList.setAdapter(myGoodListItemAdapter);
    }

    @Override
    protected void initData() {


    }

    //订单状态的监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderBean orderBean) {
        // An empty or null result is ignored. "0" switches the footer, and any other value shows a
        // network-error toast.
        String orderRet = orderBean.getOrderRet();
        if (!TextUtils.isEmpty(orderRet)) {
            if (orderRet.equals("0")) {
                // state still holds its launch value. It is "2" only when the screen opened in the
                // branch that offers confirm receipt, so "2" selects the completed header and any
                // other state selects the closed header.
                boolean received = state.equals("2");
                myGoodHeaderTvName.setText(received ? "交易完成" : "交易关闭");
                myGoodDetailsDeleteTwo2.setText("删除订单");
                myGoodHeaderLl.setBackgroundResource(received ? R.mipmap.shop_site2 : R.mipmap.shop_site4);
                myGoodDetailsLinear.setVisibility(View.GONE);
                myGoodDetailsLinear2.setVisibility(View.VISIBLE);
                myGoodDetailsDelete.setVisibility(View.GONE);
                myGoodDetailsEva.setVisibility(View.GONE);
                // The footer now shows only the delete button, so it gets the same
                // confirm-and-send-"-1" listener as states "3" and "6".
                myGoodDetailsDeleteTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDeleteOrder();
                    }

                    private void getDeleteOrder() {
                        DialogUIUtils.showAlert(MyGoodDetailsActivity.this, "提示", "您确定要删除订单吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                SimpleArrayMap<String, String> orderDeleteParam = new ArrayMap<>();
                                orderDeleteParam.put("access_token", (String) SPUtils.get(MyGoodDetailsActivity.this, "access_token", ""));
                                orderDeleteParam.put("order_id", order_id);
                                orderDeleteParam.put("state", "-1");
                                new DeleteInfo("http://203.0.113.10/api/order?wsdl",
                                        "http://api.example/",
                                        "order_state_change",
                                        orderDeleteParam).getDeleteInfo();
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                });
            } else {
                Toast.makeText(MyGoodDetailsActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //删除订单的监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteOrderBean deleteOrderBean) {
        // An empty result is ignored. "0" closes the screen, and any other value shows the
        // network-error toast.
        String orderDeleteRet = deleteOrderBean.getDeleteRet();
        if (!TextUtils.isEmpty(orderDeleteRet)) {
            if (orderDeleteRet.equals("0")) {
                finish();
            } else {
                Toast.makeText(MyGoodDetailsActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_good_details;
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is routed here. Every other button has its own listener set
        // in initView.
        switch (v.getId()) {
            case R.id.my_good_header_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no further events reach this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
