/*
 * Sends one phone-check request through WebServiceUtils, cuts the JSON object from the reply text,
 * and posts its "ret" string to the Handler with code 3. The value is not interpreted, so the
 * receiver judges success.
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
 * 修改手机号的接口
 */

public class ChangeNumberInfo {

    private String appLogin;
    private String namespace;
    private String checkPhone;
    private SimpleArrayMap<String, String> checkParam;
    private Handler handler;
    private static final int CHECK_CODE = 3;

    public ChangeNumberInfo(String appLogin, String namespace, String checkPhone,
                            SimpleArrayMap<String, String> checkParam, Handler handler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.checkPhone = checkPhone;
        this.checkParam = checkParam;
        this.handler = handler;
    }

    public void getChangeNumberInfo() {
        WebServiceUtils.call(appLogin, namespace, checkPhone, checkParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String checkResult = result.toString();
                    // Keeps the text after the first '=' up to the last ';', so "k={...};" gives
                    // "{...}". Without ';' substring throws outside the JSONException catch.
                    String checkStr = (checkResult.substring(checkResult.indexOf("=") + 1, checkResult.lastIndexOf(";")));

                    try {
                        JSONObject jsonObject = new JSONObject(checkStr);
                        // The only key read; if it is missing, the catch runs and the Handler
                        // receives nothing.
                        String ret = jsonObject.getString("ret");
                        Message msg = Message.obtain();
                        msg.what = CHECK_CODE;
                        // Sent as a raw string whether or not the service reported success.
                        msg.obj = ret;
                        handler.sendMessage(msg);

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
