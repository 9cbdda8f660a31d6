/*
 * Adds to an audio count through one remote web-service call and forwards the server's "ret" code
 * to a Handler. The constructor stores the call's names, the parameter map and the Handler.
 * getAddAudioCountInfo runs WebServiceUtils.call, and its success callback parses JSON out of the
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

public class AddAudioCountInfo {
    private Handler mHandler;
    /**
     * what code carried by every message this class posts; the receiving Handler switches on this
     * number.
     */
    private static final int SAVE_AGREE = 4;
    private String goodsuser;
    private String namespace;
    private String add;
    private SimpleArrayMap<String, String> addParam;

    public AddAudioCountInfo(String goodsuser, String namespace, String add, SimpleArrayMap<String, String> addParam, Handler mHandler) {
        this.goodsuser = goodsuser;
        this.namespace = namespace;
        this.add = add;
        this.addParam = addParam;
        this.mHandler = mHandler;
    }

    public void getAddAudioCountInfo() {
        WebServiceUtils.call(goodsuser, namespace, add, addParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // For res={"ret":"0"}; the next line keeps the text from index 4, just after
                    // the first "=", up to the last ";", giving {"ret":"0"}. Text without ";"
                    // makes substring throw an exception that is not caught here.
                    String countResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String countStr = countResult.substring(countResult.indexOf("=") + 1, countResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(countStr);
                        // getString throws JSONException if "ret" is missing, skipping the
                        // message; a numeric 1 arrives as "1".
                        String ret = jsonObject.getString("ret");
                        // The posted message carries the ret string in obj for the Handler to cast
                        // back.
                        Message msg = Message.obtain();
                        msg.what = SAVE_AGREE;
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
