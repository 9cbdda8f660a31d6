/*
 * Shows the user's wallet. It fetches balance and deposit state from the server, displays them,
 * and sends the user to the recharge, refund, transaction detail and deposit screens. initView
 * reads the stored tokens, starts a token refresh and requests wallet data. onResume and three
 * EventBus events repeat that request. Replies come back through mHandler, which stores balance,
 * deposit_amount, freeze_balance and kindergarten_deposit_amount in fields that onClick later
 * reads, so the buttons that depend on them do nothing until a wallet reply has arrived.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.PayOutSuccess;
import com.torriren.familys.bean.PaySuccessBean;
import com.torriren.familys.bean.RefundProgressBean;
import com.torriren.familys.bean.ReturnBean;
import com.torriren.familys.bean.WalletBean;
import com.torriren.familys.thred.MyWalletInfo;
import com.torriren.familys.thred.ReturnMoneyInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 钱包界面
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the deposit status text and also acts as one of the three taps that lead to the
     * deposit screens.
     */
    private TextView myWalletTextName;
    /**
     * Message codes that mHandler switches on: WALLET_CODE for wallet data and RETURN_CODE for
     * refund replies.
     */
    private static final int RETURN_CODE=2;
    private static final int WALLET_CODE=1;
    /**
     * The wallet fields below start empty and are filled only by a WALLET_CODE message; onClick
     * checks them for empty before using them.
     */
    private String balance = "";
    private String deposit_amount = "";//是否缴纳
    private String freeze_balance = "";//冻结状态
    /**
     * Stays null until the first wallet reply and is forwarded to MyMoneyOutActivity as is.
     */
    private String kindergarten_deposit_amount;
    private String lock_deposit;
    private TextView myWallet;
    private  static final int WALLET_CODE2=3;

    //获取token
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        ImageView myMoneyIvimg = (ImageView) findViewById(R.id.my_money_ivimg);//返回
        TextView myMoneyTvTradeDetail = (TextView) findViewById(R.id.my_money_tv_trade_detail);//交易明细
        myWallet = (TextView) findViewById(R.id.my_wallet);//我的
        TextView myRecharge = (TextView) findViewById(R.id.my_recharge);//充值
        TextView myDrawBack = (TextView) findViewById(R.id.my_draw_back);//退款
        myWalletTextName = (TextView) findViewById(R.id.my_wallet_text_name);
        ImageView myWalletImg = (ImageView) findViewById(R.id.my_wallet_img);
        RelativeLayout myWalletContentMoney = (RelativeLayout) findViewById(R.id.my_wallet_content_money);
        LinearLayout layout = (LinearLayout) findViewById(R.id.activity_my_money);

        myMoneyIvimg.setOnClickListener(this);//返回
        myMoneyTvTradeDetail.setOnClickListener(this);//交易明细
        myRecharge.setOnClickListener(this);//充值
        myDrawBack.setOnClickListener(this);//退款
        myWalletContentMoney.setOnClickListener(this);//去缴纳
        myWalletTextName.setOnClickListener(this);//去缴纳
        myWalletImg.setOnClickListener(this);//去缴纳

        //token
        access_token = (String) SPUtils.get(MyWalletActivity.this, "access_token", "");
        refresh_token = (String) SPUtils.get(MyWalletActivity.this, "refresh_token", "");
        expires_in = (String) SPUtils.get(MyWalletActivity.this, "expires_in", "");

        // The refresh request is started but its result is neither waited for nor read here; the
        // wallet request below uses the access_token just loaded from SPUtils.
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", params);
        upAccessTokenInfo.getUpAccessTokenInfo();

        //判断网络,获取我的钱包
        if (NetUtil.isNetConnected(MyWalletActivity.this)) {
            getMySelfMoney();
        } else {
            Toast.makeText(MyWalletActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    /**
     * 充值成功之后重新请求网络
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaySuccessBean payBean) {
        if (NetUtil.isNetConnected(MyWalletActivity.this)) {
            getMySelfMoney();
        } else {
            Toast.makeText(MyWalletActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, for example after returning from
        // the refund progress screen, so the 0.00 shown after a refund is replaced by the server
        // value.
        if (NetUtil.isNetConnected(MyWalletActivity.this)) {
            getMySelfMoney();
        } else {
            Toast.makeText(MyWalletActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A PayOutSuccess event triggers the same reload as a finished recharge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayOutSuccess payOutSuccess) {
        if (NetUtil.isNetConnected(MyWalletActivity.this)) {
            getMySelfMoney();
        } else {
            Toast.makeText(MyWalletActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A RefundProgressBean event also triggers a reload, so the balance follows the state of the
     * refund.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefundProgressBean refundProgressBean) {
        if (NetUtil.isNetConnected(MyWalletActivity.this)) {
            getMySelfMoney();
        } else {
            Toast.makeText(MyWalletActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the get_user_account request from the current access_token and passes mHandler, so
     * the reply is delivered to handleMessage.
     */
    private void getMySelfMoney() {
        //我的钱包的参数
        SimpleArrayMap<String, String> params = new SimpleArrayMap<>();
        params.put("access_token", access_token);
        MyWalletInfo info = new MyWalletInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_account", params, mHandler);
        info.getMyWalletInfo();
    }

    @Override
    public void onClick(View v) {
        Intent intentMoney;
        Intent intentInto;
        switch (v.getId()) {
            case R.id.my_money_ivimg://返回
                finish();
                break;
            case R.id.my_money_tv_trade_detail://交易明细
                Intent intent = new Intent(MyWalletActivity.this, MyTransactionDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_recharge://我要充值
                intentMoney = new Intent(MyWalletActivity.this, MyCardMoneyActivity.class);
                // Passes the last fetched balance, which is empty if no wallet reply has arrived
                // yet, together with a fixed id of "5".
                intentMoney.putExtra("balance", balance);
                intentMoney.putExtra("id", "5");
                startActivity(intentMoney);
                break;
            case R.id.my_draw_back://我要退款
                //判断网络
                if (NetUtil.isNetConnected(MyWalletActivity.this)) {
                    // An empty balance means no wallet reply yet, so the tap is ignored without
                    // feedback. Only the exact string "0" counts as nothing to refund; a value
                    // such as "0.00" goes on to the confirmation dialog.
                    if (!TextUtils.isEmpty(balance)) {
                        if (balance.equals("0")) {
                            // Both listener callbacks are empty, so this alert only informs the
                            // user.
                            DialogUIUtils.showAlert(this, "提示", "您没有可退余额！",
                                    "", "", "确定", "",
                                    true, true, true, new DialogUIListener() {
                                        @Override
                                        public void onPositive() {

                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    }).show();
                        } else {
                            getReturn();
                        }
                    }
                }else {
                    Toast.makeText(MyWalletActivity.this,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.my_wallet_content_money://去缴纳（我的）
            case R.id.my_wallet_text_name://去缴纳
            case R.id.my_wallet_img://去缴纳
                //判断网络
                if (NetUtil.isNetConnected(MyWalletActivity.this)) {
                    //押金和冻结余额都为0时视为未缴纳，进入缴纳界面，否则进入我的押金界面
                    if (!TextUtils.isEmpty(deposit_amount) && !TextUtils.isEmpty(freeze_balance)) {
                        // Both values must be exactly "0" for the unpaid path, and if either is
                        // still empty nothing opens. For example, deposit_amount "0" with
                        // freeze_balance "50" opens MyMoneyIntoActivity.
                        if (deposit_amount.equals("0") && freeze_balance.equals("0")) {
                            intentInto = new Intent(MyWalletActivity.this, MyMoneyOutActivity.class);
                            // The kindergarten amount passed here is null if no wallet reply has
                            // arrived yet.
                            intentInto.putExtra("id", "1");
                            intentInto.putExtra("kindergarten_deposit_amount", kindergarten_deposit_amount);
                            startActivity(intentInto);
                        } else {
                            intentInto = new Intent(MyWalletActivity.this, MyMoneyIntoActivity.class);
                            startActivity(intentInto);
                        }
                    }
                }else {
                    Toast.makeText(MyWalletActivity.this,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Asks for confirmation, then submits a withdraw request for the whole balance string as
     * amount, with type "1", state "0" and an empty reason. It passes mHandler so the ReturnBean
     * reply can reach the RETURN_CODE branch.
     */
    private void getReturn() {
        DialogUIUtils.showAlert(MyWalletActivity.this, "提示", "退还余额将无法借阅绘本，您确定要退回余额吗", "", "", "坚持退还", "再考虑考虑", false, true, true, new DialogUIListener() {
            @Override
            public void onPositive() {
                //如果余额不为空,请求退款接口
                if (!TextUtils.isEmpty(balance)) {
                    // The balance is checked again because a wallet reply may have replaced it
                    // while the dialog was open.
                    SimpleArrayMap<String, String> params = new ArrayMap<>();
                    params.put("access_token", access_token);
                    params.put("type", "1");
                    params.put("state", "0");
                    params.put("amount", balance);//退款提交的金额
                    params.put("reason", "");
                    ReturnMoneyInfo info = new ReturnMoneyInfo("http://203.0.113.10/api/withdraw?wsdl", "http://api.example/", "apply_withdraw", params, mHandler);
                    info.getReturnMoneyInfo();
                }
            }

            // Cancelling sends no request.
            @Override
            public void onNegative() {

            }
        }).show();
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that creates the
     * activity, the main thread. That is why handleMessage can update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WALLET_CODE:
                    // The cast and the getters expect a non-null WalletBean.DataBean in obj.
                    WalletBean.DataBean dataBean = (WalletBean.DataBean) msg.obj;
                    balance = dataBean.getBalance();
                    if (!TextUtils.isEmpty(balance)) {
                        if (myWallet != null) {
                            myWallet.setText(balance);
                        }
                    }
                    //判断是否缴纳了保证金
                    deposit_amount = dataBean.getDeposit_amount();
                    freeze_balance = dataBean.getFreeze_balance();
                    kindergarten_deposit_amount = dataBean.getKindergarten_deposit_amount();
                    lock_deposit = dataBean.getLock_deposit();
                    // The status text changes only when both strings are non-empty; otherwise the
                    // previous text stays.
                    if (!TextUtils.isEmpty(deposit_amount) && !TextUtils.isEmpty(freeze_balance)) {
                        if (deposit_amount.equals("0") && freeze_balance.equals("0")) {
                            if (myWalletTextName!=null){
                                myWalletTextName.setText("未缴纳，点击充值");
                            }
                        } else {
                            if (myWalletTextName!=null){
                                myWalletTextName.setText("已缴纳");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(balance)) {
                        if (myWallet != null) {
                            myWallet.setText(balance);
                        }
                    }
                    break;
                case RETURN_CODE:
                    ReturnBean returnBean = (ReturnBean) msg.obj;
                    String ret = returnBean.getRet();
                    if (!TextUtils.isEmpty(ret)) {
                        // A ret of "0" is the success case. The current balance, which is the
                        // amount just requested, goes to the progress screen, and the display
                        // shows 0.00 until the next wallet reply, while the balance field keeps
                        // its old value.
                        if (ret.equals("0")) {
                            Intent successIntent = new Intent(MyWalletActivity.this, RefundProgrsssActivity.class);
                            successIntent.putExtra("balance", balance);
                            if (myWallet != null) {
                                myWallet.setText("0.00");
                            }
                            startActivity(successIntent);
                        } else {
                            // Any other non-empty ret shows the server's msg text unchanged.
                            String msgs = returnBean.getMsg();
                            Toast.makeText(MyWalletActivity.this, msgs, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus no longer holds this finished activity.
        EventBus.getDefault().unregister(this);
    }

}
