/*
 * Shows the user's deposit wallet and offers a top-up when the refundable part falls short of the
 * required amount. Setup reads the stored tokens, starts a "refresh_token" call, and, when online,
 * requests the account through MyWalletInfo, which is handed mHandler; the handler adds the
 * refundable deposit to the frozen balance with BigDecimal, fills the amount views and decides
 * whether the top-up prompt and the unfreezing notice appear. The top-up prompt and the refund
 * button open screens for result, and onActivityResult fetches the wallet again when either
 * returns. The handler writes freeze_balance and deposit_amount, and onClick reads them to pass
 * the last loaded values to the refund screen.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.WalletBean;
import com.torriren.familys.thred.MyWalletInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;

import java.math.BigDecimal;

public class MyMoneyIntoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * WALLET_CODE is the message code the wallet reply is matched on in mHandler; WALLET_CODE2 is
     * the request code for the top-up screen, while the refund screen uses the literal 2.
     */
    private final static int WALLET_CODE=1;
    private final static int WALLET_CODE2=3;
    private ImageView myMoneyIntoBack;
    /*订单*/
    private TextView myMoneyIntoTrade;
    /*缴纳保证金*/
    private TextView myMoneyIntoCount;
    /*可退的*/
    private TextView myMoneyIntoCanCount;
    /*不可退的*/
    private TextView myMoneyIntoReadCount;
    /**
     * Both strings start empty, so a refund click before the first wallet reply forwards empty
     * strings.
     */
    private String freeze_balance="";
    private String deposit_amount="";
    private TextView myMoneyGiftBack;
    private float freezeFloat;
    private float depositFloat;
    private final static int DEPOSIT_SUCCESS=4;
    private final static int DEPOSIT_FAIL=5;
    private String deposit;
    private String access_token="";
    private String refresh_token="";
    private String expires_in="";
    /*是否有解冻中的显示*/
    private TextView myMoneyLoading;
    /*金额不够*/
    private TextView myMoneyContent;
    @Override
    protected void initView() {
        myMoneyIntoBack = (ImageView) findViewById(R.id.my_money_into_back);
        myMoneyIntoTrade = (TextView) findViewById(R.id.my_money_into_trade);
        myMoneyIntoCount = (TextView) findViewById(R.id.my_money_into_count);
        myMoneyIntoCanCount = (TextView) findViewById(R.id.my_money_into_can_count);
        myMoneyIntoReadCount = (TextView) findViewById(R.id.my_money_into_read_count);
        myMoneyGiftBack = (TextView) findViewById(R.id.my_money_gift_back);
        myMoneyLoading = (TextView) findViewById(R.id.my_money_loading);
        myMoneyContent = (TextView) findViewById(R.id.my_money_content);
        // Tokens come from SPUtils with "" as default, so a missing token is still sent as an
        // empty value.
        access_token=(String)SPUtils.get(this,"access_token","");
        refresh_token=(String)SPUtils.get(this,"refresh_token","");
        expires_in=(String)SPUtils.get(this,"expires_in","");
        SimpleArrayMap<String,String> upAccessParam=new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);
        // No handler is passed to this call, and the wallet request below still sends the
        // access_token read just above.
        UpAccessTokenInfo upAccessTokenInfo=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
        myMoneyIntoBack.setOnClickListener(this);
        myMoneyGiftBack.setOnClickListener(this);
        myMoneyIntoTrade.setOnClickListener(this);

        // When offline only a toast appears and the amount views keep their layout defaults until
        // a later reload.
        if (NetUtil.isNetConnected(this)){
            getMySelfMoney();
        }else {
            Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getMySelfMoney() {
        SimpleArrayMap<String,String> walletParam=new SimpleArrayMap<>();
        walletParam.put("access_token",access_token);
        // The reply is expected in mHandler under WALLET_CODE with a WalletBean.DataBean in
        // msg.obj.
        MyWalletInfo myWalletInfo=new MyWalletInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","get_user_account",walletParam,mHandler);
        myWalletInfo.getMyWalletInfo();
    }
    /**
     * Built with no Looper argument, the Handler binds to the thread that creates the activity, so
     * the view updates below run on the UI thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case WALLET_CODE:
                    WalletBean.DataBean walletBean=(WalletBean.DataBean)msg.obj;
                    // Stored in the field before parsing so onClick can forward the raw string;
                    // new BigDecimal throws on a null or non-numeric value.
                    deposit_amount = walletBean.getDeposit_amount();
                    /*可退的保证金*/
                    BigDecimal depositDecimal = new BigDecimal(deposit_amount);
                    /*不可退的*/
                    freeze_balance = walletBean.getFreeze_balance();
                    BigDecimal freezeDecimal = new BigDecimal(freeze_balance);
                    // Example: deposit "150.00" plus freeze "50.00" gives 200.00, and BigDecimal
                    // keeps the scale, so the total shows as "200.00".
                    BigDecimal addCount = depositDecimal.add(freezeDecimal);
                    /*应该缴纳保证金*/
                    final String kindergarten_deposit_amount = walletBean.getKindergarten_deposit_amount();
                    /*是否显示正在解冻中*/
                    String lock_deposit = walletBean.getLock_deposit();
                    /*不可退的*/
                    myMoneyIntoReadCount.setText(freeze_balance);
                    /*可退的*/
                    myMoneyIntoCanCount.setText(deposit_amount);
                    // An empty lock_deposit and a lock_deposit of "0" both run the shortfall
                    // check; any other value hides the prompt and shows only the total.
                    if (!TextUtils.isEmpty(lock_deposit)){
                        // BigDecimal.add never returns null, so this check always passes.
                        if (addCount!=null){
                            if (lock_deposit.equals("0")){
                                // The shortfall uses only the refundable deposit, not the total:
                                // required "300" and deposit "150" with frozen "50" give v = 150,
                                // so the prompt shows although the total is 200; Float.parseFloat
                                // throws on null or non-numeric input.
                                float kindAmount = Float.parseFloat(kindergarten_deposit_amount);
                                float depositAmount = Float.parseFloat(deposit_amount);
                                float v=kindAmount-depositAmount;
                                myMoneyIntoCount.setText(addCount.toString());
                                if (v>0){
                                    myMoneyContent.setVisibility(View.VISIBLE);
                                    // The listener captures addCount and the required amount from
                                    // this reply; each later reply with a shortfall installs a new
                                    // listener with fresh values.
                                    myMoneyContent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(MyMoneyIntoActivity.this,MyMoneyOutActivity.class);
                                            // Id "2" selects wallet mode in MyMoneyOutActivity,
                                            // which subtracts "count" from "canCount" to get the
                                            // amount to pay, e.g. 300 minus 200.00 gives 100.00.
                                            intent.putExtra("id","2");
                                            intent.putExtra("count",addCount.toString());
                                            intent.putExtra("canCount",kindergarten_deposit_amount);
                                            // Returning from this request reloads the wallet in
                                            // onActivityResult, whatever the result code.
                                            startActivityForResult(intent,WALLET_CODE2);
                                        }
                                    });
                                }else{
                                    // Hidden when the deposit covers the requirement, e.g.
                                    // required 300 and deposit 300 give v = 0.
                                    myMoneyContent.setVisibility(View.GONE);
                                }
                            }else{
                                /*缴纳保证金之后不显示*/
                                myMoneyContent.setVisibility(View.GONE);
                                // While a deposit is locked the total is still shown, only the
                                // top-up prompt is suppressed.
                                myMoneyIntoCount.setText(addCount.toString());
                            }
                        }
                    }else{
                        // Same shortfall logic as the "0" branch, for replies that carry no
                        // lock_deposit value.
                        if (addCount!=null){
                            float kindAmount = Float.parseFloat(kindergarten_deposit_amount);
                            float depositAmount = Float.parseFloat(deposit_amount);
                            float v=kindAmount-depositAmount;
                            myMoneyIntoCount.setText(addCount.toString());
                            if (v>0){
                                myMoneyContent.setVisibility(View.VISIBLE);
                                myMoneyContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent(MyMoneyIntoActivity.this,MyMoneyOutActivity.class);
                                        intent.putExtra("id","2");
                                        intent.putExtra("count",addCount.toString());
                                        intent.putExtra("canCount",kindergarten_deposit_amount);
                                        startActivityForResult(intent,WALLET_CODE2);
                                    }
                                });
                            }else{
                                myMoneyContent.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The unfreezing notice changes only when lock_deposit is present; an empty
                    // value leaves its visibility as it was.
                    if (!TextUtils.isEmpty(lock_deposit)){
                        if (lock_deposit.equals("0")){
                            /*不显示正在解冻中*/
                            myMoneyLoading.setVisibility(View.GONE);
                        }else {
                            /*显示正在解冻中*/
                            myMoneyLoading.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_money_into;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_money_into_back:
                finish();
                break;
            case R.id.my_money_into_trade:
                Intent intentTrade=new Intent(MyMoneyIntoActivity.this,ReFoundRecodeActivity.class);
                startActivity(intentTrade);
                break;
            case R.id.my_money_gift_back:
                Intent intentBack=new Intent(MyMoneyIntoActivity.this,ReFoundMarginActivity.class);
                // Sends the strings from the most recent wallet reply, not values re-read at click
                // time.
                intentBack.putExtra("freeze_balance",freeze_balance);
                intentBack.putExtra("deposit_amount",deposit_amount);
                // Request code 2 must match the literal checked in onActivityResult, or the wallet
                // will not refresh on return.
                startActivityForResult(intentBack,2);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*刷新数据*/
        if (requestCode==2||requestCode==WALLET_CODE2){
            if (NetUtil.isNetConnected(this)){
                getMySelfMoney();
            }else {
                Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
