/*
 * Collects a deposit payment through the Alipay or WeChat SDK. initView reads the launch extras to
 * set the amount: id "1" takes "kindergarten_deposit_amount" directly, id "2" computes "canCount"
 * minus "count"; the amount goes into both payment parameter maps. It then loads the tokens, makes
 * the two payment checkboxes exclusive and requests user info, whose success message triggers a
 * token refresh. The pay button sends a "recharge" request for the checked method, and EventBus
 * subscribers receive a PayOutBean (its code is paid through PayTask on a worker thread and the
 * result comes back to mHandler), a WeiXinPayBean.DataBean (turned into a PayReq) or an error
 * String. Registration in onCreate and unregistration in onDestroy limit event delivery to the
 * activity's lifetime.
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
import com.torriren.familys.bean.PayOutBean;
import com.torriren.familys.bean.PayOutSuccess;
import com.torriren.familys.bean.WeiXinPayBean;
import com.torriren.familys.thred.MoneyOutWeiXinInfo;
import com.torriren.familys.thred.PayOutMoneyInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMoneyOutActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set only in id "2" mode, and each only when its extra is non-empty.
     */
    private BigDecimal canCountDecimal;
    private BigDecimal countDecimal;
    private double double_amount;
    private double double_balance;
    private double double_deposit;
    private double parseDouble;
    /*支付宝*/
    private CheckBox myMoneyOutAlipay;
    /*微信*/
    private CheckBox myMonetOutCheck;
    private String access_token="";
    private String refresh_token="";
    private String expires_in="";
    private final static int DEPOSIT_SUCCESS=4;
    private final static int DEPOSIT_FAIL=5;
    /*支付宝支付返回*/
    private final int PAY_COMPLETED=1;
    /**
     * Both maps receive the amount in initView; each pay press then adds the token, type and
     * pay_type, and put replaces existing keys, so repeated presses send the same key set.
     */
    SimpleArrayMap<String,String> weiXinParam=new ArrayMap<>();
    SimpleArrayMap<String,String> aliPayParam=new ArrayMap<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // EventBus throws when an object registers twice, so the check keeps a repeated
            // onCreate path from failing.
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
    }

    private final static int USER_SUCCESS=13;
    private final static int USER_FAILS=14;
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PAY_COMPLETED:/*支付宝支付返回信息*/
                    // msg.obj is the Map returned by PayTask.payV2 in the worker thread below.
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    String status = result.getResultStatus();
                    // An empty status shows nothing and leaves the screen open.
                    if (!TextUtils.isEmpty(status)){
                        // Status "9000" is treated as success: PayOutSuccess is posted to any
                        // other subscribers, the success screen opens with id "5", and this screen
                        // closes.
                        if ("9000".equals(status)){
                            /*支付成功之后刷新模块*/
                            EventBus.getDefault().post(new PayOutSuccess());
                            Intent intentSuccess=new Intent(MyMoneyOutActivity.this,PaySuccessActivity.class);
                            intentSuccess.putExtra("id","5");
                            startActivity(intentSuccess);
                            finish();
                        }else if ("8000".equals(status)){//支付结果处理中
                            DialogUIUtils.showAlert(MyMoneyOutActivity.this, "", "正在处理中！", "", "", "确定", "", true, true, true, new DialogUIListener() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {

                                }
                            }).show();
                        } else {// 其它支付错误
                            // Any other non-empty status is reported as a cancelled payment.
                            DialogUIUtils.showAlert(MyMoneyOutActivity.this, "", "取消支付！", "", "", "确定", "", true, true, true, new DialogUIListener() {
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
                // Only a successful user-info reply leads to the token refresh; USER_FAILS is
                // ignored.
                case USER_SUCCESS:
                    getAccess();
                    break;
                case USER_FAILS:
                    break;
            }
        }
    };
    @Override
    protected void initView() {
        ImageView myMoneyOutBack = (ImageView) findViewById(R.id.my_money_out_back);
        TextView myMoneyOutMoney = (TextView) findViewById(R.id.my_money_out_money);
        TextView myMoneyNotice = (TextView) findViewById(R.id.my_money_notice);
        TextView myMoneyOutTrue = (TextView) findViewById(R.id.my_money_out_true);
        /*充值*/
        TextView myMonetContentXie = (TextView) findViewById(R.id.my_monet_content_xie);
        myMoneyOutAlipay =(CheckBox) findViewById(R.id.my_money_out_alipay);
        myMonetOutCheck =(CheckBox) findViewById(R.id.my_monet_out_check);
        Intent intent=getIntent();
        String id=intent.getStringExtra("id");
        if (!TextUtils.isEmpty(id)){
            // The amount is put into the maps before the emptiness check, so a missing extra
            // leaves a null amount in both.
            if (id.equals("1")){
                String stringExtra = intent.getStringExtra("kindergarten_deposit_amount");
                weiXinParam.put("amount",stringExtra);
                aliPayParam.put("amount",stringExtra);
                if (!TextUtils.isEmpty(stringExtra)){
                    myMoneyNotice.setText("总需要缴纳"+stringExtra+"元，保证金可退");
                }
            }else if (id.equals("2")){/*个人钱包*/
                String count = intent.getStringExtra("count");
                final String canCount = intent.getStringExtra("canCount");
                if (!TextUtils.isEmpty(canCount)){
                    canCountDecimal = new BigDecimal(canCount);
                }
                if (!TextUtils.isEmpty(count)){
                    countDecimal = new BigDecimal(count);
                    myMoneyOutMoney.setText(count);
                }
                /*应缴的*/
                BigDecimal subtract = canCountDecimal.subtract(countDecimal);
                String subStr = subtract.toString();
                if (!TextUtils.isEmpty(subStr)){

                    // BigDecimal.toString keeps the scale, so zero may appear as "0", "0.0" or
                    // "0.00"; e.g. "300.00" minus "300.00" gives "0.00", and no notice is shown
                    // for any of these.
                    if (!"0".equals(subStr)&&!"0.0".equals(subStr)&&!"0.00".equals(subStr)){
                        myMoneyNotice.setText("需要缴纳"+subStr+"元，保证金可退");
                    }
                }
                // The amount is stored even when it is zero.
                weiXinParam.put("amount",subStr);
                aliPayParam.put("amount",subStr);
            }
        }
        myMoneyOutBack.setOnClickListener(this);
        myMoneyOutTrue.setOnClickListener(this);
        myMonetContentXie.setOnClickListener(this);
        /*得到token*/
        access_token=(String)SPUtils.get(this,"access_token","");
        refresh_token=(String)SPUtils.get(this,"refresh_token","");
        expires_in=(String)SPUtils.get(this,"expires_in","");

        // Checking one box unchecks the other, but unchecking never checks the other, so both can
        // end up unchecked and then pay does nothing.
        myMoneyOutAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myMoneyOutAlipay.isChecked()){
                    myMonetOutCheck.setChecked(false);
                }
            }
        });
        myMonetOutCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myMonetOutCheck.isChecked()){
                    myMoneyOutAlipay.setChecked(false);
                }
            }
        });
        // Must run after access_token is read above, since the user-info request sends it.
        getPerson();
    }
    private void getPerson() {
        SimpleArrayMap<String,String> userParam=new ArrayMap<>();
        userParam.put("access_token",access_token);
        // Replies reach mHandler as USER_SUCCESS or USER_FAILS.
        UserNameInfo info=new UserNameInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","get_user_info",userParam,mHandler);
        info.getUserNameInfo();
    }
    private void getAccess() {
        SimpleArrayMap<String,String> upAccessParam=new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);
        // No handler is passed here, so nothing in this class reacts to the refresh result.
        UpAccessTokenInfo upAccessTokenInfo=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }
    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_money_out;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_money_out_back:
                finish();
                break;
            case R.id.my_monet_content_xie:/*充值*/
                startActivity(new Intent(MyMoneyOutActivity.this,MyCardIntoActivity.class));
                break;
            case R.id.my_money_out_true:/*支付*/
                // Alipay is checked first, so if both boxes were checked at once Alipay would win;
                // with neither checked the press does nothing.
                if (NetUtil.isNetConnected(this)){
                    if (myMoneyOutAlipay.isChecked()){
                        if (!TextUtils.isEmpty(access_token)){
                            /*支付宝支付*/
                            getMoney();
                        }else{
                            Toast.makeText(this, "支付异常", Toast.LENGTH_LONG).show();
                        }
                    }else  if (myMonetOutCheck.isChecked()){
                        if (!TextUtils.isEmpty(access_token)){
                            /*微信支付*/
                            getWeiXin();
                        }else{
                            Toast.makeText(this, "支付异常", Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void getWeiXin() {
        weiXinParam.put("access_token",access_token);
        // Adds the token and fixed type and pay_type values to the shared map before calling the
        // "recharge" method.
        weiXinParam.put("type","8");
        weiXinParam.put("pay_type","weixin");
        MoneyOutWeiXinInfo moneyOutWeiXinInfo=new MoneyOutWeiXinInfo("http://203.0.113.10/api/pay?wsdl","http://api.example/","recharge",weiXinParam);
        moneyOutWeiXinInfo.getMoneyOutWeiXinInfo();
    }



    private void getMoney() {
        // Same request as getWeiXin, differing only in pay_type and the class that sends it.
        aliPayParam.put("access_token",access_token);
        aliPayParam.put("type","8");
        aliPayParam.put("pay_type","ali");
        PayOutMoneyInfo payOutMoneyInfo=new PayOutMoneyInfo("http://203.0.113.10/api/pay?wsdl","http://api.example/","recharge",aliPayParam);
        payOutMoneyInfo.getPayOutMoneyInfo();
    }
    /**
     * 支付宝支付充值成功返回来调起支付
     * @param payOutBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayOutBean payOutBean) {
        // An empty code skips payment and shows an error dialog instead.
        final String payCode = payOutBean.getPayOutCode();
        if (!TextUtils.isEmpty(payCode)){
            // payV2 blocks until the payment flow returns, so it runs on a new thread and its
            // result is sent back to the main thread through mHandler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask mTask = new PayTask(MyMoneyOutActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String,String> result = mTask.payV2(payCode,true);
                    Message msg = Message.obtain();
                    msg.what = PAY_COMPLETED;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else {
            DialogUIUtils.showAlert(MyMoneyOutActivity.this, "", "支付异常！", "", "", "确定", "", true, true, false, new DialogUIListener() {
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
     * 微信支付充值成功返回来调起支付
     * @param dataBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinOutEvent(WeiXinPayBean.DataBean dataBean) {
        /*微信支付*/
        String packageX = dataBean.getPackageX();
        String appid = dataBean.getAppid();
        String sign = dataBean.getSign();
        String partnerid = dataBean.getPartnerid();
        String prepayid = dataBean.getPrepayid();
        String noncestr = dataBean.getNoncestr();
        String timestamp = dataBean.getTimestamp();
        // Every field of the PayReq comes straight from the server reply; sendReq hands the
        // request to the WeChat app.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageX;
        req.sign = sign;
        api.sendReq(req);
        // The screen closes right after sending, so no WeChat payment result is handled here.
        finish();
    }
    /**
     * 微信支付充值成功返回来调起支付--返回的错误信息
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinOutFaile(String msg){
        // Any String posted on the default EventBus while this activity is registered is shown as
        // a dialog message.
        DialogUIUtils.showAlert(MyMoneyOutActivity.this, "", msg, "", "", "确定", "", true, true, false, new DialogUIListener() {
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
        // Matches the registration in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
