/*
 * Lets the user pay an order through one of three mutually exclusive options, each sending a pay
 * request with pay_type ali, weixin or balance, plus the stored access_token and the order_id from
 * the launching intent. Replies come back as EventBus events handled on the main thread. An Alipay
 * order string runs PayTask on a worker thread, and its outcome returns through mHandler. A WeChat
 * DataBean launches the WeChat request, and a balance reply opens PaySuccessActivity or shows its
 * message. The activity must stay registered on the bus from onCreate until onDestroy for these
 * events to arrive.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.torriren.familys.R;
import com.torriren.familys.alipay.PayResult;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.PayBalanceBean;
import com.torriren.familys.bean.PayOutBean;
import com.torriren.familys.bean.PayOutSuccess;
import com.torriren.familys.bean.WeiXinPayBean;
import com.torriren.familys.thred.PayOrderBalanceInfo;
import com.torriren.familys.thred.PayOrderInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.WeiXinPayInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the intent in initView and sent as order_id in every pay request; if the extra is
     * missing, getStringExtra leaves it null.
     */
    private String order_id = "";
    private CheckBox myOrderAlipay;
    private CheckBox myOrderOutCheck;
    private CheckBox myOrderBanlanceAlipay;
    /**
     * Read once from SharedPreferences in initView; every pay request sends this value.
     */
    private String access_token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        ImageView myPayOrderImg = (ImageView) findViewById(R.id.my_pay_order_img);
        TextView myPayTotalPrice = (TextView) findViewById(R.id.my_pay_total_price);
        TextView myOrderBanlanceTrue = (TextView) findViewById(R.id.my_order_banlance_true);
        myOrderAlipay = (CheckBox) findViewById(R.id.my_order_alipay);
        myOrderOutCheck = (CheckBox) findViewById(R.id.my_order_out_check);
        myOrderBanlanceAlipay = (CheckBox) findViewById(R.id.my_order_banlance_alipay);

        //在SharedPreferences拿取
        access_token = (String) SPUtils.get(this, "access_token", "");
        String refresh_token = (String) SPUtils.get(this, "refresh_token", "");

        // Calls the refresh_token operation with the stored refresh token as its only parameter.
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.34/api/user?wsdl", "http://api.jz/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        myPayOrderImg.setOnClickListener(this);
        myOrderBanlanceTrue.setOnClickListener(this);

        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        String money = intent.getStringExtra("money");
        // id plays no part in payment; it is only forwarded to PaySuccessActivity, where values 1
        // to 5 pick the label of its back button.
        id = intent.getStringExtra("id");
        // The amount is shown exactly as passed, prefixed with the yuan sign, with no parsing or
        // formatting.
        myPayTotalPrice.setText("￥"+money);

        // The three listeners make the checkboxes act like radio buttons: checking one clears the
        // other two. Unchecking a box leaves all three clear, and then the confirm button does
        // nothing.
        myOrderAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myOrderAlipay.isChecked()){
                    myOrderOutCheck.setChecked(false);
                    myOrderBanlanceAlipay.setChecked(false);
                }
            }
        });

        myOrderOutCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myOrderOutCheck.isChecked()){
                    myOrderAlipay.setChecked(false);
                    myOrderBanlanceAlipay.setChecked(false);
                }
            }
        });

        myOrderBanlanceAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myOrderBanlanceAlipay.isChecked()){
                    myOrderAlipay.setChecked(false);
                    myOrderOutCheck.setChecked(false);
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_pay_order_img:
                finish();
                break;
            // Since at most one box is checked, at most one branch runs; with no network
            // connection nothing is sent and a toast is shown instead.
            case R.id.my_order_banlance_true:
                if (NetUtil.isNetConnected(this)) {
                    if (myOrderAlipay.isChecked()) {
                        getPay();
                    }else if (myOrderOutCheck.isChecked()){
                        getWeiXin();
                    }else if (myOrderBanlanceAlipay.isChecked()){
                        // Balance payment asks for confirmation first; only the positive button
                        // calls getBalance, and cancel just closes the dialog.
                        DialogUIUtils.showAlert(this, "", "您确定用余额支付吗？", "", "", "确定", "取消", false, true, false,
                                new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                getBalance();
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
                    }
                } else {
                    Toast.makeText(PayOrderActivity.this,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * The three request builders differ only in pay_type and request class; each calls the pay
     * operation with access_token, order_id and pay_type.
     */
    private void getBalance() {
        SimpleArrayMap<String, String> payParam = new ArrayMap<>();
        payParam.put("access_token", access_token);
        payParam.put("order_id", order_id);
        payParam.put("pay_type", "balance");
        PayOrderBalanceInfo payOrderBalanceInfo = new PayOrderBalanceInfo("http://203.0.113.34/api/pay?wsdl", "http://api.jz/", "pay", payParam);
        payOrderBalanceInfo.getPayOrderBalanceInfo();
    }

    private void getWeiXin() {
        SimpleArrayMap<String, String> payParam = new ArrayMap<>();
        payParam.put("access_token", access_token);
        payParam.put("order_id", order_id);
        payParam.put("pay_type", "weixin");
        WeiXinPayInfo weiXinPayInfo = new WeiXinPayInfo("http://203.0.113.34/api/pay?wsdl", "http://api.jz/", "pay", payParam);
        weiXinPayInfo.getWeiXinPayInfo();
    }

    private void getPay() {
        SimpleArrayMap<String, String> payParam = new ArrayMap<>();
        payParam.put("access_token", access_token);
        payParam.put("order_id", order_id);
        payParam.put("pay_type", "ali");
        PayOrderInfo payOrderInfo = new PayOrderInfo("http://203.0.113.34/api/pay?wsdl", "http://api.jz/", "pay", payParam);
        payOrderInfo.getPayOrderInfo();
    }

    /**
     * A non-empty pay code is handed to Alipay's PayTask on a new thread, because payV2 blocks
     * until the Alipay flow ends. The result map is posted back to mHandler as a PAY_COMPLETED
     * message. An empty code shows a payment error dialog instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayOutBean payOutBean) {
        final String payCode = payOutBean.getPayOutCode();
        if (!TextUtils.isEmpty(payCode)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    PayTask mTask = new PayTask(PayOrderActivity.this);
                    Map<String, String> result = mTask.payV2(payCode, true);

                    // Views and startActivity can't be used from this worker thread, so the result
                    // travels through the handler; Message.obtain reuses a pooled message.
                    Message msg = Message.obtain();
                    msg.what = PAY_COMPLETED;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
        } else {
            DialogUIUtils.showAlert(this, "", "支付异常！", "", "", "确定", "", true, true, false,
                    new DialogUIListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();
        }
    }

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread creating
     * the activity, which is the main thread, so handleMessage can touch views and start
     * activities.
     */
    private static final int PAY_COMPLETED = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY_COMPLETED:
                    // An empty resultStatus shows nothing. Status 9000 posts PayOutSuccess, opens
                    // PaySuccessActivity with id and closes this screen. 8000 shows a processing
                    // notice, and any other value shows a cancelled notice.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (!TextUtils.isEmpty(resultStatus)) {
                        if ("9000".equals(resultStatus)) {
                            //交易成功
                            EventBus.getDefault().post(new PayOutSuccess());
                            Intent intent = new Intent(PayOrderActivity.this, PaySuccessActivity.class);
                            intent.putExtra("id",id);
                            startActivity(intent);
                            finish();
                        } else if ("8000".equals(resultStatus)) {
                            //支付结果确认中

                            DialogUIUtils.showAlert(PayOrderActivity.this, "", "正在处理中！", "", "", "确定", "", true, true, true,
                                    new DialogUIListener() {
                                        @Override
                                        public void onPositive() {

                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    }).show();
                        } else {
                            //交易失败
                            DialogUIUtils.showAlert(PayOrderActivity.this, "", "取消支付！", "", "", "确定", "", true, true, true,
                                    new DialogUIListener() {
                                        @Override
                                        public void onPositive() {

                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    }).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stays empty until initView copies the intent's id extra into it.
     */
    private String id = "";

    /**
     * 余额回调
     * @param payBalanceBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceEvent(PayBalanceBean payBalanceBean){
        // ret "0" is the only success value: it opens PaySuccessActivity with id and finishes. Any
        // other non-empty ret shows the server's msg in an alert, and an empty ret does nothing.
        String ret = payBalanceBean.getRet();
        String msg = payBalanceBean.getMsg();
        if (!TextUtils.isEmpty(ret)){
            if (ret.equals("0")){
                Intent intent = new Intent(this,PaySuccessActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                finish();
            }else {
                DialogUIUtils.showAlert(PayOrderActivity.this, "", msg, "", "", "确定", "", true, true, false,
                        new DialogUIListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show();
            }
        }
    }

    /**
     * 微信回调
     * @param dataBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinEvent(WeiXinPayBean.DataBean dataBean){
        String packageX = dataBean.getPackageX();
        String appid = dataBean.getAppid();
        String sign = dataBean.getSign();
        String partnerid = dataBean.getPartnerid();
        String prepayid = dataBean.getPrepayid();
        String noncestr = dataBean.getNoncestr();
        String timestamp = dataBean.getTimestamp();

        // The WeChat API instance is created with the appid from the reply, and every PayReq field
        // is copied unchanged from the DataBean.
        IWXAPI api = WXAPIFactory.createWXAPI(PayOrderActivity.this,appid);
        PayReq req = new PayReq();
        //AppId,微信开放平台应用Id
        req.appId = appid;
        //商户号
        req.partnerId = partnerid;
        //预支付交易会话
        req.prepayId = prepayid;
        //随机字符串
        req.nonceStr= noncestr;
        //时间戳
        req.timeStamp= timestamp;
        //扩展字段
        req.packageValue = packageX;
        //签名
        req.sign = sign;
        //调用支付
        api.sendReq(req);

        // The activity closes right after handing off to WeChat, so the outcome of that payment is
        // not handled on this screen.
        finish();
    }

    /**
     * EventBus matches subscribers by event type, so any String posted on the default bus while
     * this screen is registered appears here as an alert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinPayFail(String msg){
        DialogUIUtils.showAlert(this, "", msg, "", "", "确定", "", true, true, false,
                new DialogUIListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // this finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
