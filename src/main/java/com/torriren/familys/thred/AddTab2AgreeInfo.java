/*
 * Records an "agree" action through one remote web-service call and forwards the server's "ret"
 * code to a Handler. The constructor keeps the call's names, the parameter map and the Handler.
 * getAddTab2AgreeInfo runs WebServiceUtils.call, and its success callback cuts JSON from the SOAP
 * result text and posts "ret" with what = 4.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AddTab2AgreeInfo {
    private Handler mHandler;
    /**
     * what code set on every message this class sends; the receiving Handler keys on this value.
     */
    private static final int ADD_AGREE = 4;
    private String articleuser;
    private String namespace;
    private String add;
    private SimpleArrayMap<String, String> addParam;

    public AddTab2AgreeInfo(String articleuser, String namespace, String add, SimpleArrayMap<String, String> addParam, Handler mHandler) {
        this.articleuser = articleuser;
        this.namespace = namespace;
        this.add = add;
        this.addParam = addParam;
        this.mHandler = mHandler;
    }

    public void getAddTab2AgreeInfo() {
        WebServiceUtils.call(articleuser, namespace, add, addParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // For res={"ret":"0"}; the next line takes the text from index 4, after the
                    // first "=", to just before the last ";", giving {"ret":"0"}. A missing ";"
                    // makes substring throw an exception that is not caught here.
                    String agreeResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String agreeStr = agreeResult.substring(agreeResult.indexOf("=") + 1, agreeResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(agreeStr);
                        // getString throws JSONException if "ret" is absent, and no message
                        // follows; a numeric ret arrives as text.
                        String ret = jsonObject.getString("ret");
                        // The ret string is sent in obj, so the Handler must cast it back to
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
