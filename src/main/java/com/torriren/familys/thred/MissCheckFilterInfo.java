/*
 * Passes the constructor's values and parameter map to WebServiceUtils.call, cuts the JSON out of
 * the SOAP result text and forwards its ret string. The reply path and the failure path send their
 * message under the same what code, so the receiving Handler works from obj alone.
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
 * Sends the password update request and forwards the "ret" code to the handler under PASS_SUCCESS2
 * (3). A failed call forwards the failure code "1".
 */
public class MissCheckFilterInfo {
    private String appLogin;
    private String namespace;
    private String updatePassword;
    private SimpleArrayMap<String, String> upPassParam;
    private Handler mHandler;
    private static final int PASS_SUCCESS2 = 0X03;

    public MissCheckFilterInfo(String appLogin, String namespace, String updatePassword, SimpleArrayMap<String, String> upPassParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updatePassword = updatePassword;
        this.upPassParam = upPassParam;
        this.mHandler = mHandler;
    }

    public void getMissCheckFilterInfo() {
        WebServiceUtils.call(appLogin, namespace, updatePassword, upPassParam,
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            // the JSON payload sits between the first '=' and the last ';' of the SOAP result
                            String passResult = result.toString();
                            // Example: for result text like R{out={"ret":"0"}; } passStr is
                            // {"ret":"0"} and obj becomes "0".
                            String passStr = passResult.substring(passResult.indexOf("=") + 1, passResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(passStr);
                                // A reply without ret throws JSONException here. The exception is
                                // printed and no message is sent, unlike a failed call, which
                                // still reports "1".
                                String ret = jsonObject.getString("ret");

                                Message msg = Message.obtain();
                                msg.what = PASS_SUCCESS2;
                                msg.obj = ret;
                                mHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // obtainMessage(what, obj) fills what and obj in one step. Because obj is
                        // "1", a failed call looks the same to the handler as a reply whose ret is
                        // "1".
                        mHandler.sendMessage(mHandler.obtainMessage(PASS_SUCCESS2, "1"));
                    }
                });
    }


}
