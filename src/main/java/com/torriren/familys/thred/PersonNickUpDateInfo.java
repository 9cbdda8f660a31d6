/*
 * Sends a nickname-update request and passes the server's "ret" code to the supplied Handler with
 * what = 1 (NICK_SUCCESS). The code goes out whatever its value, so the receiver decides between
 * success and failure. A null result, bad JSON or a failed call sends no message.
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
 * 用户昵称回调
 */

public class PersonNickUpDateInfo {

    /**
     * 昵称
     */
    private static final int NICK_SUCCESS = 1;

    private String appLogin;
    private String namespace;
    private String updateNickname;
    private SimpleArrayMap<String, String> nickParam;
    private Handler mHandler;

    public PersonNickUpDateInfo(String appLogin, String namespace, String updateNickname, SimpleArrayMap<String, String> nickParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updateNickname = updateNickname;
        this.nickParam = nickParam;
        this.mHandler = mHandler;
    }

    public void getPersonNickUpDateInfo() {

        WebServiceUtils.call(appLogin, namespace, updateNickname, nickParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String nickResult = result.toString();
                    // The JSON body is the text between the first "=" and the last ";" of the
                    // result string. A result lacking ";" throws here, outside the try.
                    String nickStr = nickResult.substring(nickResult.indexOf("=") + 1, nickResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(nickStr);
                        String ret = jsonObject.getString("ret");
                        // Message.obtain takes a pooled Message. Its obj holds the ret string, and
                        // the handler reads it on its Looper's thread.
                        Message msg = Message.obtain();
                        msg.what = NICK_SUCCESS;
                        msg.obj = ret;
                        mHandler.sendMessage(msg);

                    } catch (JSONException e) {
                        // A reply without "ret", or one with bad JSON, lands here and produces no
                        // message.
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
