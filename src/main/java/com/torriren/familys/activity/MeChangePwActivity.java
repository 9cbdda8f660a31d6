/*
 * Changes the signed-in user's password in two chained remote calls. check_password confirms the
 * old password with the stored access token, and only if that succeeds does update_password send
 * the old and new passwords. One handler receives both replies by msg.what, shows a toast for each
 * failure and closes the screen after a successful change. oldPassword and newPassword are
 * captured on click and reused by the handler for the second call.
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
import com.torriren.familys.thred.ChangePassInfo;
import com.torriren.familys.thred.PersonchangeInfo;
import com.torriren.familys.utils.CheckUtils;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;

/**
 * 修改密码
 */
public class MeChangePwActivity extends BaseActivity implements View.OnClickListener {

    private static final String USER_URL = "http://203.0.113.10/api/user?wsdl";
    private static final String NAMESPACE = "http://api.example/";

    //原密码
    private static final int CHECK_PASS = 1;
    //修改密码
    private static final int PASS_SUCCESS = 2;

    /**
     * Loaded from preferences in initView and empty if none was stored.
     */
    private String access_token = "";
    private String oldPassword;
    private String newPassword;
    private EditText changePwOld;
    private EditText changePwNew;

    /**
     * Both codes read obj as a String, and only "0" counts as success for that step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String ret = (String) msg.obj;
            switch (msg.what) {
                //原密码正确才修改
                case CHECK_PASS:
                    if (ret.equals("0")) {
                        SimpleArrayMap<String, String> passParam = new ArrayMap<>();
                        // The second call sends the old password again alongside the new one,
                        // using the values captured at the click rather than the current inputs.
                        passParam.put("access_token", access_token);
                        passParam.put("old_password", oldPassword);
                        passParam.put("password", newPassword);
                        new ChangePassInfo(USER_URL, NAMESPACE, "update_password", passParam, mHandler).getChangePassInfo();
                    } else {
                        DialogUIUtils.showToastCenter("原密码错误！");
                    }
                    break;
                case PASS_SUCCESS:
                    if (ret.equals("0")) {
                        DialogUIUtils.showToastCenter("密码修改成功！");
                        finish();
                    } else {
                        DialogUIUtils.showToastCenter("密码修改失败！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        DialogUIUtils.init(this);
        changePwOld = (EditText) findViewById(R.id.me_change_pw_old);
        changePwNew = (EditText) findViewById(R.id.me_change_pw_new);
        findViewById(R.id.me_change_pw_back).setOnClickListener(this);
        findViewById(R.id.me_change_pw_true).setOnClickListener(this);
        access_token = (String) SPUtils.get(this, "access_token", "");
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_change_pw;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_change_pw_back:
                finish();
                break;
            case R.id.me_change_pw_true:
                // Both inputs are trimmed, so a password of only spaces counts as empty and
                // leading or trailing spaces are never sent.
                oldPassword = changePwOld.getText().toString().trim();
                newPassword = changePwNew.getText().toString().trim();
                // The checks run old password, then new password, then network; the first failure
                // ends the click with no request sent.
                if (TextUtils.isEmpty(oldPassword)) {
                    DialogUIUtils.showToastCenter("原密码不能为空！");
                } else if (TextUtils.isEmpty(newPassword)) {
                    DialogUIUtils.showToastCenter("新密码不能为空！");
                } else if (CheckUtils.checkNet(this)) {
                    SimpleArrayMap<String, String> checkParam = new ArrayMap<>();
                    checkParam.put("access_token", access_token);
                    checkParam.put("password", oldPassword);
                    new PersonchangeInfo(USER_URL, NAMESPACE, "check_password", checkParam, mHandler).getPersonchangeInfo();
                }
                break;
            default:
                break;
        }
    }
}
