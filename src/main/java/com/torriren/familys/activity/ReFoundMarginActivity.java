/*
 * Shows the refundable margin as the sum of a frozen balance and a deposit passed in by the
 * launching Intent, and submits a withdrawal request for that whole sum. initView wires the views,
 * reads the stored tokens, fires a token-refresh request, parses the two extras and records
 * spinner choices into spannerName. Tapping the enter view checks connectivity and calls
 * getReturnMoney, which hands its parameters and mHandler to ReFoundMargnInfo. The reply comes
 * back to mHandler as a MARGIN_CODE message, and a ret of "0" opens RefundProgrsssActivity with
 * the same sum and closes this screen.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.ReturnBean;
import com.torriren.familys.thred.ReFoundMargnInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;

import java.math.BigDecimal;

public class ReFoundMarginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Parsed extras; each stays 0 when its extra is missing or empty, so the sum still works with
     * only one value present.
     */
    private float freezeFloat;
    private float depositFloat;
    private EditText reFoundMarginContent;
    /**
     * Sum of freezeFloat and depositFloat, shown on screen, sent as the withdrawal amount and
     * later passed on as balance.
     */
    private float count;
    /**
     * Text of the last spinner item reported by onItemSelected, sent as the reason; it stays null
     * until a selection is reported.
     */
    private String spannerName;
    /**
     * The only msg.what value mHandler acts on; every other code falls through to default.
     */
    private static final int MARGIN_CODE = 1;
    private	String freeze_balance = "";	//冻结金额
    private String deposit_amount = "";	//保证金

    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    @Override
    protected void initView() {
        ImageView reFoundMarginIm = (ImageView) findViewById(R.id.re_found_margin_im);
        TextView canReFoundMoney = (TextView) findViewById(R.id.can_re_found_money);
        Spinner reFoundMarginSp = (Spinner) findViewById(R.id.re_found_margin_sp);
        reFoundMarginContent = (EditText) findViewById(R.id.re_found_margin_content);
        TextView reFoundMarginEnter = (TextView) findViewById(R.id.re_found_margin_enter);

        reFoundMarginIm.setOnClickListener(this);
        reFoundMarginEnter.setOnClickListener(this);

        access_token = (String) SPUtils.get(this,"access_token","");
        refresh_token = (String) SPUtils.get(this,"refresh_token","");
        expires_in = (String) SPUtils.get(this,"expires_in","");

        // The refresh request gets only the stored refresh token and no handler, so nothing in
        // this class reads its reply.
        SimpleArrayMap<String,String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);

        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        /**
         * 接收保证金的值
         */
        Intent intent = getIntent();
        freeze_balance = intent.getStringExtra("freeze_balance");
        deposit_amount = intent.getStringExtra("deposit_amount");
        // isEmpty also covers a null extra, so Float.parseFloat is only reached when there is text
        // to parse.
        if (!TextUtils.isEmpty(freeze_balance)){
            freezeFloat = Float.parseFloat(freeze_balance);
        }
        if (!TextUtils.isEmpty(deposit_amount)){
            depositFloat = Float.parseFloat(deposit_amount);
        }
        // The addition runs on BigDecimal values built from each float's string form, so decimal
        // digits add exactly: 10.1 and 20.2 become 30.3, which floatValue turns back into the
        // float shown as "30.3".
        count = new BigDecimal(String.valueOf(freezeFloat)).add(new BigDecimal(String.valueOf(depositFloat))).floatValue();
        canReFoundMoney.setText(String.valueOf(count));
        reFoundMarginSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                spannerName = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });
    }
    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_re_found_margin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_found_margin_im:
                finish();
                break;
            case R.id.re_found_margin_enter:
                // Without a connection no request is built and only the toast is shown.
                if (NetUtil.isNetConnected(this)){
                    getReturnMoney();
                }else {
                    Toast.makeText(this,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    // 提交保证金提现申请
    private void getReturnMoney() {
        String descName = reFoundMarginContent.getText().toString();

        SimpleArrayMap<String,String> returnParam = new ArrayMap<>();
        // The token is read again from storage at submit time rather than taken from the field
        // filled in initView.
        returnParam.put("access_token",(String) SPUtils.get(this,"access_token",""));
        returnParam.put("type","0");
        returnParam.put("state","0");
        // The amount is always the full computed sum; the text typed into reFoundMarginContent is
        // sent only as desc.
        returnParam.put("amount",String.valueOf(count));
        returnParam.put("reason",spannerName);
        returnParam.put("desc",descName);

        ReFoundMargnInfo reFoundMargnInfo = new ReFoundMargnInfo("http://203.0.113.10/api/withdraw?wsdl","http://api.example/","apply_withdraw",returnParam,mHandler);
        reFoundMargnInfo.getReFoundMargnInfo();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread, which lets its callback show toasts and start activities.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MARGIN_CODE:
                    ReturnBean returnBean = (ReturnBean) msg.obj;
                    String returnRet = returnBean.getRet();
                    // Only ret "0" (success) and "1" (show the server's msg) are handled; an empty
                    // or any other ret leaves the screen as it is.
                    if (!TextUtils.isEmpty(returnRet)){
                        if (returnRet.equals("0")){
                            Intent successIntent = new Intent(ReFoundMarginActivity.this,RefundProgrsssActivity.class);
                            // Passes the same sum on so the progress screen can display it.
                            successIntent.putExtra("balance", String.valueOf(count));
                            startActivity(successIntent);
                            finish();


                        }else if (returnRet.equals("1")){
                            String returnMsg = returnBean.getMsg();
                            Toast.makeText(ReFoundMarginActivity.this,returnMsg,Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
