/*
 * Sends one password-update request through WebServiceUtils, extracts the reply's JSON object, and
 * posts its "ret" string to the Handler under code 2. The constant is named for success, but ret
 * is not inspected here, so the receiver must check the value.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 修改密码的接口
 */

public class ChangePassInfo {

    private String appLogin;
    private String namespace;
    private String updatePassword;
    private SimpleArrayMap<String, String> upPassParam;
    private Handler mHandler;

    private static final int PASS_SUCCESS = 2;

    public ChangePassInfo(String appLogin, String namespace, String updatePassword,
                          SimpleArrayMap<String, String> upPassParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updatePassword = updatePassword;
        this.upPassParam = upPassParam;
        this.mHandler = mHandler;
    }

    public void getChangePassInfo() {
        WebServiceUtils.call(appLogin, namespace, updatePassword, upPassParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String passwordResult = result.toString();
                    // Takes the text between the first '=' and the last ';', e.g. "k={...};"
                    // becomes "{...}". A reply without ';' makes substring throw past the
                    // JSONException catch.
                    String passwordStr = (passwordResult.substring(passwordResult.indexOf("=") + 1, passwordResult.lastIndexOf(";")));

                    try {
                        JSONObject jsonObject = new JSONObject(passwordStr);
                        // A missing "ret" throws JSONException, so no message reaches the Handler
                        // for that reply.
                        String ret = jsonObject.getString("ret");
                        Message msg = Message.obtain();
                        msg.what = PASS_SUCCESS;
                        // The raw ret string is sent unchanged; the caller compares it to decide
                        // the outcome.
                        msg.obj = ret;
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
