/*
 * Replaces the signed-in user's phone number in three remote steps chained through one handler.
 * First it checks that the new number is unused and sends it a code, then it verifies the typed
 * code, then it calls update_phone with the stored access token. On success it posts a PhoneBean
 * with the new number on the default EventBus and closes. The phone and code fields are captured
 * on click and read later by the handler.
 */
package com.torriren.familys.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.PhoneBean;
import com.torriren.familys.thred.ChangeNumberInfo;
import com.torriren.familys.thred.CheckCodeInfo;
import com.torriren.familys.thred.PersonUpPhoneInfo;
import com.torriren.familys.thred.RegisterSendCode;
import com.torriren.familys.utils.CheckUtils;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 更换绑定手机号
 */
public class MeChangeNumberActivity extends BaseActivity implements View.OnClickListener {

    private static final String USER_URL = "http://203.0.113.10/api/user?wsdl";
    private static final String PUBLIC_URL = "http://203.0.113.10/api/public?wsdl";
    private static final String NAMESPACE = "http://api.example/";

    //验证码
    private static final int CODE_SUCCESS = 1;
    //更换手机
    private static final int PHONE_SUCCESS = 2;
    //新手机号是否已注册
    private static final int CHECK_CODE = 3;

    /**
     * Read from preferences in initView; if nothing was stored it stays empty and is sent empty.
     */
    private String access_token = "";
    private String phone;
    private String code;
    private EditText changeNumberPhone;
    private EditText changeNumberCode;

    /**
     * All three steps share this handler and are told apart only by msg.what. obj is read as a
     * String in every case.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String ret = (String) msg.obj;
            switch (msg.what) {
                //新手机号未注册才发送验证码
                case CHECK_CODE:
                    // A code is sent only when check_phone answers "0"; for any other answer the
                    // toast says the number is already registered.
                    if (ret.equals("0")) {
                        SimpleArrayMap<String, String> codeParam = new ArrayMap<>();
                        codeParam.put("phone", phone);
                        // The send request carries no handler, so the toast appears without
                        // waiting for the server.
                        new RegisterSendCode(PUBLIC_URL, NAMESPACE, "send_code", codeParam).getRegisterSendCode();
                        DialogUIUtils.showToastCenter("验证码已发送！");
                    } else {
                        DialogUIUtils.showToastCenter("该手机号已注册！");
                    }
                    break;
                //验证码正确才更换
                case CODE_SUCCESS:
                    if (ret.equals("0")) {
                        // Uses the phone and code saved at the confirm click, not the current
                        // input text.
                        SimpleArrayMap<String, String> phoneParam = new ArrayMap<>();
                        phoneParam.put("access_token", access_token);
                        phoneParam.put("phone", phone);
                        phoneParam.put("code", code);
                        new PersonUpPhoneInfo(USER_URL, NAMESPACE, "update_phone", phoneParam, mHandler).getPersonUpPhoneInfo();
                    } else {
                        DialogUIUtils.showToastCenter("验证码错误！");
                    }
                    break;
                case PHONE_SUCCESS:
                    if (ret.equals("0")) {
                        // Subscribers receive the new number before this screen closes.
                        EventBus.getDefault().post(new PhoneBean(phone));
                        DialogUIUtils.showToastCenter("修改成功！");
                        finish();
                    } else {
                        DialogUIUtils.showToastCenter("修改失败！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        DialogUIUtils.init(this);
        changeNumberPhone = (EditText) findViewById(R.id.me_change_number_phone);
        changeNumberCode = (EditText) findViewById(R.id.me_change_number_code);
        findViewById(R.id.me_change_number_back).setOnClickListener(this);
        findViewById(R.id.me_change_number_send).setOnClickListener(this);
        findViewById(R.id.me_change_number_true).setOnClickListener(this);
        // The token is read once, so a token refreshed elsewhere while this screen is open is not
        // picked up.
        access_token = (String) SPUtils.get(this, "access_token", "");
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_change_number;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_change_number_back:
                finish();
                break;
            case R.id.me_change_number_send:
                // The send button validates the number and the network before asking the server
                // whether the number is taken.
                phone = changeNumberPhone.getText().toString().trim();
                if (CheckUtils.checkPhone(phone) && CheckUtils.checkNet(this)) {
                    SimpleArrayMap<String, String> checkParam = new ArrayMap<>();
                    checkParam.put("phone", phone);
                    new ChangeNumberInfo(USER_URL, NAMESPACE, "check_phone", checkParam, mHandler).getChangeNumberInfo();
                }
                break;
            case R.id.me_change_number_true:
                phone = changeNumberPhone.getText().toString().trim();
                code = changeNumberCode.getText().toString().trim();
                // An invalid phone ends the click here, with no toast from this screen.
                if (!CheckUtils.checkPhone(phone)) {
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    DialogUIUtils.showToastCenter("验证码不能为空！");
                } else if (CheckUtils.checkNet(this)) {
                    SimpleArrayMap<String, String> codeParam = new ArrayMap<>();
                    codeParam.put("phone", phone);
                    codeParam.put("code", code);
                    // Verification uses the public endpoint; only its "0" answer leads to
                    // update_phone on the user endpoint.
                    new CheckCodeInfo(PUBLIC_URL, NAMESPACE, "verify_code", codeParam, mHandler).getcheckCodeInfo();
                }
                break;
            default:
                break;
        }
    }
}
