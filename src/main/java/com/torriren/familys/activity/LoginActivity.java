/*
 * One screen serves login, registration and password reset. setMode switches the labels, hint and
 * visible rows, and the mode field decides which remote call each button starts. Replies come back
 * as Messages to one of three handlers, which either show an error toast or start the next call in
 * a chain. Registration runs check phone, send code, verify code, register; reset runs check
 * phone, send code, verify code, reset password; login stores the returned tokens and finishes
 * with RESULT_OK. The phone, code and password fields are captured when a request starts and read
 * again by the handlers, so each chain uses the values typed at that moment.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.LoginBean;
import com.torriren.familys.thred.LoginInfo;
import com.torriren.familys.thred.MissCheckFilterInfo;
import com.torriren.familys.thred.MissPassCheckInfo;
import com.torriren.familys.thred.MissPassInfo;
import com.torriren.familys.thred.RegisterCheckInfo;
import com.torriren.familys.thred.RegisterCodeInfo;
import com.torriren.familys.thred.RegisterSendCode;
import com.torriren.familys.thred.RegisterVerCodeInfo;
import com.torriren.familys.utils.CheckUtils;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;

/**
 * 登录、注册、忘记密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The user endpoint serves the phone checks, login, register and reset_password calls, while
     * PUBLIC_URL serves send_code and verify_code.
     */
    private static final String USER_URL = "http://203.0.113.10/api/user?wsdl";
    private static final String PUBLIC_URL = "http://203.0.113.10/api/public?wsdl";
    private static final String NAMESPACE = "http://api.example/";

    /**
     * Mode values are compared in setMode, submit, onClick and onBackPressed; anything other than
     * MODE_LOGIN or MODE_REGISTER is handled as reset.
     */
    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGISTER = 1;
    private static final int MODE_FORGET = 2;

    //登录
    private static final int LOGIN_TRUE = 1;
    private static final int LOGIN_FALSE = 2;
    //忘记密码
    private static final int PASS_PHONE = 1;
    /**
     * passHandler's switch routes a reply only when its what equals one of these three values.
     */
    private static final int PASS_CODE = 2;
    private static final int PASS_UPDATE = 3;

    /**
     * setMode is not called at start, so the initial labels and row visibility come from the
     * layout.
     */
    private int mode = MODE_LOGIN;
    /**
     * The send-code click or submit writes this, and the handlers read it later, so editing the
     * input after a request starts does not change the chain already running.
     */
    private String phone;
    private String code;
    private String password;
    private TextView loginTitle;
    private EditText loginPhone;
    private View codeLayout;
    private EditText loginCode;
    private EditText loginPassword;
    private TextView loginSubmit;
    private View loginLinks;

    /**
     * LOGIN_TRUE expects a LoginBean in obj; LOGIN_FALSE only toasts; any other what is ignored.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_TRUE:
                    LoginBean loginBean = (LoginBean) msg.obj;
                    // The tokens and expiry go to shared preferences, where other screens read
                    // access_token and refresh_token back.
                    SPUtils.put(LoginActivity.this, "access_token", loginBean.getAccess_token());
                    SPUtils.put(LoginActivity.this, "refresh_token", loginBean.getRefresh_token());
                    SPUtils.put(LoginActivity.this, "expires_in", loginBean.getExpires_in());
                    // The time is stored with a text prefix, so any reader must strip that prefix
                    // before treating it as a number.
                    SPUtils.put(LoginActivity.this, "currentTime", "时间=" + TimeUtils.getCurrentTimeInLong());
                    // RESULT_OK tells the screen that started this one for a result that login
                    // succeeded.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case LOGIN_FALSE:
                    DialogUIUtils.showToastCenter("手机号或密码错误！");
                    break;
            }
        }
    };

    /**
     * Every case reads obj as a String result, so each sender that uses this handler must put a
     * String there.
     */
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String ret = (String) msg.obj;
            switch (msg.what) {
                //手机号未注册才发送验证码
                case RegisterCheckInfo.CHECK_CODE:
                    // Only the answer "0" sends the code; any other answer is treated as an
                    // already registered number.
                    if (ret.equals("0")) {
                        sendCode();
                    } else {
                        DialogUIUtils.showToastCenter("该手机号已注册！");
                    }
                    break;
                //验证码正确才注册
                case RegisterVerCodeInfo.VERFITY_CODE:
                    if (ret.equals("0")) {
                        // The parameters are rebuilt from the fields captured in submit, adding
                        // the password that the verify call did not send.
                        SimpleArrayMap<String, String> registerParam = new ArrayMap<>();
                        registerParam.put("phone", phone);
                        registerParam.put("password", password);
                        registerParam.put("code", code);
                        new RegisterCodeInfo(USER_URL, NAMESPACE, "register", registerParam, registerHandler).getRegisterCodeInfo();
                    } else {
                        DialogUIUtils.showToastCenter("验证码错误！");
                    }
                    break;
                //注册成功,token已保存,去完善资料
                case RegisterCodeInfo.REGISTER_BACK:
                    // Registration ends by opening PerfectPersonActivity and also returning
                    // RESULT_OK, so the caller is told of success while the profile screen sits on
                    // top.
                    startActivity(new Intent(LoginActivity.this, PerfectPersonActivity.class));
                    setResult(RESULT_OK);
                    finish();
                    break;
                case RegisterCodeInfo.CODE_FAIL:
                    DialogUIUtils.showToastCenter("注册失败！");
                    break;
            }
        }
    };

    /**
     * In reset mode, check_phone must answer "1" before a code is sent, the opposite of the
     * registration check.
     */
    private Handler passHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String ret = (String) msg.obj;
            switch (msg.what) {
                //手机号已注册才发送验证码
                case PASS_PHONE:
                    if (ret.equals("1")) {
                        sendCode();
                    } else {
                        DialogUIUtils.showToastCenter("该手机号未注册！");
                    }
                    break;
                case PASS_CODE:
                    // This is the same verify_code step as registration, but success leads to
                    // reset_password with the new password.
                    if (ret.equals("0")) {
                        SimpleArrayMap<String, String> passParam = new ArrayMap<>();
                        passParam.put("phone", phone);
                        passParam.put("password", password);
                        passParam.put("code", code);
                        new MissCheckFilterInfo(USER_URL, NAMESPACE, "reset_password", passParam, passHandler).getMissCheckFilterInfo();
                    } else {
                        DialogUIUtils.showToastCenter("验证码错误！");
                    }
                    break;
                case PASS_UPDATE:
                    if (ret.equals("0")) {
                        DialogUIUtils.showToastCenter("密码修改成功，请登录！");
                        // Switching back to login clears the code and password inputs but keeps
                        // the typed phone number.
                        setMode(MODE_LOGIN);
                    } else {
                        DialogUIUtils.showToastCenter("密码修改失败！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // This runs before any listener can fire, since every message path here shows its toast
        // through DialogUIUtils.
        DialogUIUtils.init(this);
        ImageView loginBack = (ImageView) findViewById(R.id.login_back);
        loginTitle = (TextView) findViewById(R.id.login_title);
        loginPhone = (EditText) findViewById(R.id.login_phone);
        codeLayout = findViewById(R.id.login_code_layout);
        loginCode = (EditText) findViewById(R.id.login_code);
        TextView sendCode = (TextView) findViewById(R.id.login_send_code);
        loginPassword = (EditText) findViewById(R.id.login_password);
        loginSubmit = (TextView) findViewById(R.id.login_submit);
        loginLinks = findViewById(R.id.login_links);
        TextView loginRegister = (TextView) findViewById(R.id.login_register);
        TextView loginForget = (TextView) findViewById(R.id.login_forget);

        loginBack.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        loginSubmit.setOnClickListener(this);
        loginRegister.setOnClickListener(this);
        loginForget.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                onBackPressed();
                break;
            case R.id.login_register:
                setMode(MODE_REGISTER);
                break;
            case R.id.login_forget:
                setMode(MODE_FORGET);
                break;
            // The phone is checked against the server before any code is sent. The handler's reply
            // decides whether sendCode runs, and every mode except register uses the reset-side
            // check.
            case R.id.login_send_code:
                phone = loginPhone.getText().toString().trim();
                // Short-circuit && skips the network check when the phone check fails.
                if (CheckUtils.checkPhone(phone) && CheckUtils.checkNet(this)) {
                    SimpleArrayMap<String, String> checkParam = new ArrayMap<>();
                    checkParam.put("phone", phone);
                    if (mode == MODE_REGISTER) {
                        new RegisterCheckInfo(USER_URL, NAMESPACE, "check_phone", checkParam, registerHandler).getRegisterCkeckInfo();
                    } else {
                        new MissPassInfo(USER_URL, NAMESPACE, "check_phone", checkParam, passHandler).getMissPassInfo();
                    }
                }
                break;
            case R.id.login_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Reads all three inputs and validates them in order: phone, then code (except in login mode),
     * then password, then network, stopping at the first failure. Login mode then calls login with
     * phone and password. The other modes first call verify_code with phone and code, and the
     * password is sent in the handler's next step.
     */
    private void submit() {
        phone = loginPhone.getText().toString().trim();
        code = loginCode.getText().toString().trim();
        password = loginPassword.getText().toString().trim();
        if (!CheckUtils.checkPhone(phone)) {
            return;
        }
        // The code row is hidden in login mode, so an empty code is rejected only in register or
        // reset mode.
        if (mode != MODE_LOGIN && TextUtils.isEmpty(code)) {
            DialogUIUtils.showToastCenter("验证码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUIUtils.showToastCenter("密码不能为空！");
            return;
        }
        if (!CheckUtils.checkNet(this)) {
            return;
        }
        // Both branches share param, and each adds only the fields its own call needs.
        SimpleArrayMap<String, String> param = new ArrayMap<>();
        param.put("phone", phone);
        if (mode == MODE_LOGIN) {
            param.put("password", password);
            new LoginInfo(USER_URL, NAMESPACE, "login", param, loginHandler).getLoginInfo();
        } else {
            param.put("code", code);
            if (mode == MODE_REGISTER) {
                new RegisterVerCodeInfo(PUBLIC_URL, NAMESPACE, "verify_code", param, registerHandler).getRegisterVerCodeInfo();
            } else {
                new MissPassCheckInfo(PUBLIC_URL, NAMESPACE, "verify_code", param, passHandler).getMissPassCheckInfo();
            }
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        SimpleArrayMap<String, String> codeParam = new ArrayMap<>();
        codeParam.put("phone", phone);
        // No handler is passed, so the sent toast appears right away without waiting for any
        // reply.
        new RegisterSendCode(PUBLIC_URL, NAMESPACE, "send_code", codeParam).getRegisterSendCode();
        DialogUIUtils.showToastCenter("验证码已发送！");
    }

    /**
     * 登录、注册、忘记密码共用一个界面
     */
    private void setMode(int mode) {
        this.mode = mode;
        // For example, MODE_FORGET sets the title to 忘记密码, the button to 确定 and the new-password
        // hint, shows the code row and hides the register and forget links.
        loginTitle.setText(mode == MODE_LOGIN ? "登录" : mode == MODE_REGISTER ? "注册" : "忘记密码");
        loginSubmit.setText(mode == MODE_LOGIN ? "登录" : mode == MODE_REGISTER ? "注册" : "确定");
        loginPassword.setHint(mode == MODE_FORGET ? "请输入新密码" : "请输入密码");
        codeLayout.setVisibility(mode == MODE_LOGIN ? View.GONE : View.VISIBLE);
        loginLinks.setVisibility(mode == MODE_LOGIN ? View.VISIBLE : View.GONE);
        // Clearing these inputs stops a code or password typed in one mode from being submitted in
        // another.
        loginCode.setText("");
        loginPassword.setText("");
    }

    /**
     * 注册和忘记密码返回登录,登录返回上一页
     */
    @Override
    public void onBackPressed() {
        if (mode == MODE_LOGIN) {
            super.onBackPressed();
        } else {
            setMode(MODE_LOGIN);
        }
    }
}
