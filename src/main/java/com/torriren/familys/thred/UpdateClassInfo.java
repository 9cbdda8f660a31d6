/*
 * Sends an update request through WebServiceUtils.call and reports the result to the Handler given
 * to the constructor. The callback cuts the JSON text out of the SoapObject's string form and
 * reads "ret" and "msg" from it. A "ret" of "0" sends code 3, and any other non-empty value sends
 * code 4 with the server's message.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.torriren.familys.Myapp;
import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpdateClassInfo {
    /**
     * These are the Message.what codes. They are private, so the receiving Handler has to compare
     * against the literal numbers 3 and 4.
     */
    private static final int UPDATE_SUCCESS = 3;
    private static final int UPDATE_FAILS = 4;

    private String appLogin;
    private String namespace;
    private String updateKindClass;
    private SimpleArrayMap<String, String> classParam;
    private Handler mHandler;

    public UpdateClassInfo(String appLogin, String namespace, String updateKindClass, SimpleArrayMap<String, String> classParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updateKindClass = updateKindClass;
        this.classParam = classParam;
        this.mHandler = mHandler;
    }

    public void getUpdateClassInfo() {
        WebServiceUtils.call(appLogin, namespace, updateKindClass, classParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String classResult = result.toString();
                    // Takes the text after the first "=" and before the last ";". For example,
                    // r{return={"ret":"0","msg":""}; } yields {"ret":"0","msg":""}, so the string
                    // form must hold a ";" after the "=".
                    String classStr = classResult.substring(classResult.indexOf("=")+1, classResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(classStr);
                        // getString throws JSONException when "ret" or "msg" is absent, and the
                        // catch below then sends no message.
                        String ret = jsonObject.getString("ret");
                        String msgContent = jsonObject.getString("msg");
                        // When "ret" is empty, neither code is sent.
                        if (!TextUtils.isEmpty(ret)){
                            if (ret.equals("0")){
                                Message msg = Message.obtain();
                                msg.what = UPDATE_SUCCESS;
                                // obj is always the string "0" here, so it tells the receiver only
                                // that the update succeeded.
                                msg.obj = ret;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = UPDATE_FAILS;
                                msg.obj = msgContent;
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed call shows a short Toast on the application context and sends no
                // Handler message.
                Toast.makeText(Myapp.getContext(), "您的网络出现问题了哦！请检查您的网络!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
