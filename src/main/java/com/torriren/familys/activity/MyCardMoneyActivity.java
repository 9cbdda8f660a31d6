/*
 * Implements a balance top-up screen. It shows the balance passed in the Intent, lets the user
 * pick one of four amounts in a grid and one of two payment checkboxes, then asks the server to
 * create a recharge order. Results come back as EventBus events: a PayBean carries an Alipay order
 * string that is paid on a worker thread and returned to mHandler as PAY_COMPLETED, and a
 * WeiXinPayBean.DataBean is turned into a WeChat PayReq. The access_token read in initView gates
 * every server call, and myCardText holds the chosen amount label. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.torriren.familys.R;
import com.torriren.familys.adapter.MyCardGridAdapter;
import com.torriren.familys.alipay.PayResult;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.PayBean;
import com.torriren.familys.bean.PaySuccessBean;
import com.torriren.familys.bean.WeiXinPayBean;
import com.torriren.familys.thred.PayMoneyInfo;
import com.torriren.familys.thred.PayWeiXinInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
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

public class MyCardMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes that mHandler switches on; getPerson hands mHandler to UserNameInfo for the
     * user-info lookup.
     */
    private static final int USER_SUCCESS =13 ;
    private static final int USER_FAILS = 14;
    private GridView myCardMoneygrid;
    private CheckBox myCardMoneyIntoAlipay;
    private CheckBox myCardMoneyIntoCheck;
    /**
     * Label of the last tapped grid cell, for example "50元"; it stays null until a cell is tapped,
     * and while null trueMoney and trueWeiXin send nothing.
     */
    private CharSequence myCardText;
    private TextView myCardItemName;
    /**
     * The tokens default to "" and are replaced from SPUtils in initView; an empty access_token
     * blocks both the user lookup and payment.
     */
    private String access_token="";
    private String refresh_token="";
    private String expires_in="";
    /**
     * Order id from the launching Intent, passed on to PaySuccessActivity after a successful
     * Alipay payment.
     */
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void initView() {
        ImageView myCardImgBack = (ImageView) findViewById(R.id.my_card_img_back);
        TextView myCardTextMoney = (TextView) findViewById(R.id.my_card_text_money);
        TextView myCardMoneyTrue = (TextView) findViewById(R.id.my_card_money_true);
        myCardMoneygrid = (GridView) findViewById(R.id.my_card_moneygrid);
        myCardMoneyIntoAlipay = (CheckBox) findViewById(R.id.my_card_money_into_alipay);
        myCardMoneyIntoCheck = (CheckBox) findViewById(R.id.my_card_money_into_check);
        TextView myCardIntoArt = (TextView) findViewById(R.id.my_card_into_art);
        Intent intent = getIntent();
        String balance= intent.getStringExtra("balance");
         id = intent.getStringExtra("id");
        myCardTextMoney.setText("我的余额:"+balance+"元");
        access_token = (String) SPUtils.get(this,"access_token","");
        refresh_token = (String) SPUtils.get(this,"refresh_token","");
        expires_in = (String) SPUtils.get(this,"expires_in","");
        myCardImgBack.setOnClickListener(this);
        myCardMoneyTrue.setOnClickListener(this);
        myCardIntoArt.setOnClickListener(this);
        // Every label ends in 元; the payment methods cut the amount off at that character before
        // sending it.
        String[] listMoney = {"10元","50元","100元","200元"};
        MyCardGridAdapter myCardGridAdapter = new MyCardGridAdapter(listMoney);
        myCardMoneygrid.setAdapter(myCardGridAdapter);
        // A transparent selector hides the default highlight, so the selection shows only through
        // the backgrounds set in onItemClick.
        myCardMoneygrid.setSelector(new ColorDrawable(0));
        myCardMoneygrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt indexes the grid's current child views; the loop repaints every
                // child, giving the tapped one photo_detail_filter and the rest photo_detail_edit.
                myCardText = ((TextView) myCardMoneygrid.getChildAt(position).findViewById(R.id.my_card_item_name)).getText();
                for (int i = 0; i < parent.getCount(); i++) {
                    myCardItemName = (TextView) myCardMoneygrid.getChildAt(i).findViewById(R.id.my_card_item_name);
                    if (position==i) {
                        myCardItemName.setBackgroundResource(R.drawable.photo_detail_filter);
                    } else {
                        myCardItemName.setBackgroundResource(R.drawable.photo_detail_edit);
                    }
                }
            }
        });
        // Together with the next listener this makes the two boxes behave like a radio pair.
        // Checking one clears the other, but unchecking does nothing, so both can end up
        // unchecked.
        myCardMoneyIntoAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(myCardMoneyIntoAlipay.isChecked()){
                    myCardMoneyIntoCheck.setChecked(false);
                }
            }
        });
        myCardMoneyIntoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(myCardMoneyIntoCheck.isChecked()){
                    myCardMoneyIntoAlipay.setChecked(false);
                }
            }
        });
        // The user lookup runs only when a token is stored.
        if(!TextUtils.isEmpty(access_token)){
            getPerson();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_card_money;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_card_img_back:
                finish();
                break;
            case R.id.my_card_into_art:
                startActivity(new Intent(this,MyCardIntoActivity.class));
                break;
            case R.id.my_card_money_true:
                // The network is checked first, then the payment method. If neither box is
                // checked, or no token exists, no request is made.
                if (NetUtil.isNetConnected(this)) {
                    if(myCardMoneyIntoAlipay.isChecked()){
                        if(!TextUtils.isEmpty(access_token)){
                            //开始支付宝支付
                            trueMoney();
                        }else{
                            Toast.makeText(this, "支付异常", Toast.LENGTH_LONG).show();
                        }
                    }else if(myCardMoneyIntoCheck.isChecked()){
                        if(!TextUtils.isEmpty(access_token)){
                            //开始微信支付
                            trueWeiXin();
                        }else{
                            Toast.makeText(this, "支付异常", Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(this,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends the token to get_user_info and passes mHandler, so the outcome is handled under
     * USER_SUCCESS or USER_FAILS.
     */
    private void getPerson() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("access_token", access_token);
        UserNameInfo info = new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info", param,mHandler);
        info.getUserNameInfo();
    }


    /**
     * Sends refresh_token to the refresh_token method. No handler is passed, so mHandler receives
     * nothing from this call.
     */
    private void getAccess() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("refresh_token", refresh_token);
        UpAccessTokenInfo tokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", param);
        tokenInfo.getUpAccessTokenInfo();
    }
    /**
     * Tag for the Alipay result that the worker thread in onEventMainThread(PayBean) sends to
     * mHandler.
     */
    private final int PAY_COMPLETED = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * results sent from worker threads are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case USER_SUCCESS:
                    // A successful user lookup is followed by a token refresh.
                    getAccess();
                    break;
                case USER_FAILS:
                    break;
                case PAY_COMPLETED:
                    // msg.obj is the map returned by payV2, wrapped by PayResult to read the
                    // status.
                    PayResult result = new PayResult((Map<String,String>)msg.obj);
                    String resultStatus = result.getResultStatus();
                    // An empty status shows no dialog at all.
                    if(!TextUtils.isEmpty(resultStatus)){
                        // Only "9000" counts as success: a PaySuccessBean is posted for other
                        // subscribers, PaySuccessActivity opens with the id, and this screen
                        // closes. "8000" shows a processing alert, and any other non-empty status
                        // shows the cancel alert.
                        if(TextUtils.equals(resultStatus,"9000")){
                            //支付成功
                            EventBus.getDefault().post(new PaySuccessBean());
                            Intent intent = new Intent(MyCardMoneyActivity.this,PaySuccessActivity.class);
                            intent.putExtra("id",id);
                            startActivity(intent);
                            finish();
                        } else if(TextUtils.equals(resultStatus,"8000")){
                            //支付处理中
                            DialogUIUtils.showAlert(MyCardMoneyActivity.this,"","正在处理中！","","","确定","", true, true, true, new DialogUIListener() {
                                @Override public void onPositive() {}
                                @Override public void onNegative() {}
                            }).show();
                        } else{
                            //支付失败
                            DialogUIUtils.showAlert(MyCardMoneyActivity.this,"","取消支付！","","","确定","", true, true, true, new DialogUIListener() {
                                @Override public void onPositive() {}
                                @Override public void onNegative() {}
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
     * Trace: "100元" gives lastIndexOf("元") = 3 and substring(0, 3) = "100". It is sent with type
     * "3" and pay_type "weixin" to recharge. This activity subscribes to WeiXinPayBean.DataBean
     * and String events for the outcome.
     */
    private void trueWeiXin() {
        if(myCardText!=null){
            ArrayMap<String, String> param = new ArrayMap<>();
            param.put("access_token", access_token);
            CharSequence stringPrice = myCardText;
            String price = stringPrice.toString().substring(0, stringPrice.toString().lastIndexOf("元"));
            param.put("amount",price);
            param.put("type","3");
            param.put("pay_type","weixin");
            PayWeiXinInfo payWeiXinInfo = new PayWeiXinInfo("http://203.0.113.10/api/pay?wsdl", "http://api.example/", "recharge", param);
            payWeiXinInfo.getPayWeiXinInfo();
        }
    }

    /**
     * Same request as trueWeiXin with pay_type "ali". The order string is handled by the PayBean
     * subscriber below.
     */
    private void trueMoney() {
        if(myCardText!=null){
            ArrayMap<String, String> param = new ArrayMap<>();
            param.put("access_token", access_token);
            CharSequence stringPrice = myCardText;
            String price = stringPrice.toString().substring(0, stringPrice.toString().lastIndexOf("元"));
            param.put("amount",price);
            param.put("type","3");
            param.put("pay_type","ali");
            PayMoneyInfo payMoneyInfo = new PayMoneyInfo("http://203.0.113.10/api/pay?wsdl", "http://api.example/", "recharge", param);
            payMoneyInfo.getPayMoneyInfo();
        }
    }
    /**
     * Runs on the main thread. An empty pay code only shows an alert. Otherwise payV2, which
     * blocks until the Alipay flow ends, runs on a new thread, and its second argument asks the
     * SDK to show its loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PayBean payBean) {
        final String payCode = payBean.getPayCode();
            if(TextUtils.isEmpty(payCode)){
                DialogUIUtils.showAlert(this,"","支付异常！","","","确定","", true, true, false, new DialogUIListener() {
                    @Override public void onPositive() {}
                    @Override public void onNegative() {}
                }).show();
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    PayTask mTask = new PayTask(MyCardMoneyActivity.this);
                    Map<String, String> result = mTask.payV2(payCode, true);
                    // The result map travels in a pooled Message, so handling happens on
                    // mHandler's thread rather than the worker thread.
                    Message message = Message.obtain();
                    message.what = PAY_COMPLETED;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            };
            Thread th = new Thread(runnable);
            th.start();
    }

    /**
     * Copies the server-signed fields one-for-one into PayReq and creates the IWXAPI with the
     * appid the server supplied. The activity finishes right after sendReq, so it never sees the
     * WeChat outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinEvent(WeiXinPayBean.DataBean dataBean) {
        String packageX = dataBean.getPackageX();
        String appid = dataBean.getAppid();
        String sign = dataBean.getSign();
        String partnerid = dataBean.getPartnerid();
        String prepayid = dataBean.getPrepayid();
        String noncestr = dataBean.getNoncestr();
        String timestamp = dataBean.getTimestamp();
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
        finish();
    }
    /**
     * Any String posted on EventBus while this activity is registered is shown as an alert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiXinFaile(String msg) {
        DialogUIUtils.showAlert(this,"",msg,"","","确定","", true, true, false, new DialogUIListener() {
            @Override public void onPositive() {
            }
            @Override public void onNegative() {}
        }).show();
    }
    /**
     * A PayResult event opens PaySuccessActivity without the id extra and leaves this screen open,
     * unlike the "9000" path in mHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResult payResult) {
        startActivity(new Intent(this,PaySuccessActivity.class));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
