/*
 * Saves an item through one remote web-service call and returns the server's "ret" code to a
 * Handler. The constructor stores the call's names, the parameter map and the Handler.
 * getAddSaveInfo runs WebServiceUtils.call, and its onSuccess callback extracts JSON from the SOAP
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

public class AddSaveInfo {
    private Handler mHandler;
    /**
     * what code of the single message type this class posts; the Handler matches on it.
     */
    private static final int SAVE_AGREE = 4;
    private String goodsuser;
    private String namespace;
    private String add;
    private SimpleArrayMap<String, String> addParam;

    public AddSaveInfo(String goodsuser, String namespace, String add, SimpleArrayMap<String, String> addParam, Handler mHandler) {
        this.goodsuser = goodsuser;
        this.namespace = namespace;
        this.add = add;
        this.addParam = addParam;
        this.mHandler = mHandler;
    }

    public void getAddSaveInfo() {
        WebServiceUtils.call(goodsuser, namespace, add, addParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // For res={"ret":"0"}; the slice on the next line keeps index 4 up to the last
                    // ";", giving {"ret":"0"}. Text with no ";" makes substring throw an exception
                    // that the catch below does not handle.
                    String saveResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String saveStr = saveResult.substring(saveResult.indexOf("=") + 1, saveResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(saveStr);
                        // A reply without "ret" throws JSONException, so no message is sent;
                        // numbers come back as text.
                        String ret = jsonObject.getString("ret");
                        // The message carries the ret string in obj for the Handler.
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
