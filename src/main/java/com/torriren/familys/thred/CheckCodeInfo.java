/*
 * Sends one code-verification request through WebServiceUtils, cuts the JSON object from the reply
 * text, and posts its "ret" string to the Handler with code 1. Every parsed reply uses that code,
 * so the receiver reads ret to tell success from failure.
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
 * 验证验证码的接口
 */

public class CheckCodeInfo {

    private String sendCode;
    private String namespace;
    private String verifyCode;
    private SimpleArrayMap<String, String> codeParam;
    private Handler mHander;

    private static final int CODE_SUCCESS = 1;

    public CheckCodeInfo(String sendCode, String namespace, String verifyCode,
                         SimpleArrayMap<String, String> codeParam, Handler mHander) {
        this.sendCode = sendCode;
        this.namespace = namespace;
        this.verifyCode = verifyCode;
        this.codeParam = codeParam;
        this.mHander = mHander;
    }

    public void getcheckCodeInfo() {
        WebServiceUtils.call(sendCode, namespace, verifyCode, codeParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String codeResult = result.toString();
                    // Slices from after the first '=' to before the last ';', so "k={...};" yields
                    // "{...}". If the reply has no ';', substring throws past the catch.
                    String codeString = (codeResult.substring(codeResult.indexOf("=") + 1, codeResult.lastIndexOf(";")));

                    try {
                        JSONObject jsonObject = new JSONObject(codeString);
                        // If "ret" is absent, JSONException lands in the catch and the Handler
                        // receives no message.
                        String ret = jsonObject.getString("ret");
                        Message msg = Message.obtain();
                        msg.what = CODE_SUCCESS;
                        // obj is always the ret string here, never a parsed object.
                        msg.obj = ret;
                        mHander.sendMessage(msg);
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
