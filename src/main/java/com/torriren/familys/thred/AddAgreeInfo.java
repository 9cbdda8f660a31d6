/*
 * Records an "agree" action through one remote web-service call and sends the server's "ret" code
 * to a Handler. The constructor keeps the call's names, the parameter map and the Handler.
 * getAddAgreeInfo runs WebServiceUtils.call, and its onSuccess callback extracts JSON from the
 * SOAP result text and posts "ret" with what = 4.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AddAgreeInfo {
    private Handler mHandler;
    /**
     * The what code of the only message this class sends, so the receiving Handler tells it apart
     * by this value.
     */
    private static final int ADD_AGREE = 4;
    private String articleuser;
    private String namespace;
    private String add;
    private SimpleArrayMap<String, String> addParam;

    public AddAgreeInfo(String articleuser, String namespace, String add, SimpleArrayMap<String, String> addParam, Handler mHandler) {
        this.articleuser = articleuser;
        this.namespace = namespace;
        this.add = add;
        this.addParam = addParam;
        this.mHandler = mHandler;
    }

    public void getAddAgreeInfo() {
        WebServiceUtils.call(articleuser, namespace, add, addParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // For text such as res={"ret":"0"}; the slice below starts after the "=" at
                    // index 3 and stops before the last ";", leaving {"ret":"0"}. A missing ";"
                    // makes substring throw an exception that the catch below does not handle.
                    String agreeResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String agreeStr = agreeResult.substring(agreeResult.indexOf("=") + 1, agreeResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(agreeStr);
                        // A missing "ret" throws JSONException and nothing is posted; numbers are
                        // returned as their text.
                        String ret = jsonObject.getString("ret");
                        // The ret string travels in obj, so the Handler must cast it back to
                        // String.
                        Message msg = Message.obtain();
                        msg.what = ADD_AGREE;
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
