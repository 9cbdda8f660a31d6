/*
 * Makes one web-service call with the four stored constructor values and passes the resulting ret
 * code to a Handler. The success callback cuts the JSON out of the reply text and reads "ret". It
 * sends that string with what 5, whether or not it is "0". No message is sent for a null reply, a
 * JSON error or a failed call.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpDateTitleInfo {
    private String appLogin;
    private String namespace;
    private String updateAvatar;
    private SimpleArrayMap<String, String> upTitleParam;
    private Handler mHander;

    /**
     * The only code this class sends; success and failure differ only in the ret string carried in
     * msg.obj.
     */
    private static final int UP_TITLE = 5;

    public UpDateTitleInfo(String appLogin, String namespace, String updateAvatar, SimpleArrayMap<String, String> upTitleParam, Handler mHander) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updateAvatar = updateAvatar;
        this.upTitleParam = upTitleParam;
        this.mHander = mHander;
    }

    public void getUpDateTitleInfo() {
        WebServiceUtils.call(appLogin, namespace, updateAvatar, upTitleParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if(result!=null){
                    String upTitleResult = result.toString();
                    // Slices the reply string from just after the first '=' up to the last ';'.
                    // The resulting JSON must hold "ret", or the catch below swallows the error
                    // and nothing is posted.
                    String titleStr = upTitleResult.substring(upTitleResult.indexOf("=") + 1, upTitleResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(titleStr);
                        String ret = jsonObject.getString("ret");
                        Message msg = Message.obtain();
                        msg.what = UP_TITLE;
                        msg.obj  = ret;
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
