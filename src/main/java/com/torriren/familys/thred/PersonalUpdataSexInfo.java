/*
 * Sends a sex-update request and passes the server's "ret" code to the Handler held in mHander
 * with what = 2 (SEX_SUCCESS). Every parsed ret goes out under that same code, so the handler must
 * compare obj itself. A null result, a JSON error or a failed call sends no message.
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
 * 用户更新性别
 */

public class PersonalUpdataSexInfo {

    /**
     * 用户性别
     */
    private static final int SEX_SUCCESS = 2;

    private String appLogin;
    private String namespace;
    private String updateSex;
    private SimpleArrayMap<String, String> sexParam;
    private Handler mHander;

    public PersonalUpdataSexInfo(String appLogin, String namespace, String updateSex, SimpleArrayMap<String, String> sexParam, Handler mHander) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updateSex = updateSex;
        this.sexParam = sexParam;
        this.mHander = mHander;
    }

    public void getPersonalUpdataSexInfo() {

        WebServiceUtils.call(appLogin, namespace, updateSex, sexParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String sexResult = result.toString();
                    // The JSON body is the text between the first "=" and the last ";" of the
                    // result string. A ";" placed before the "=" makes substring throw.
                    String sexStr = sexResult.substring(sexResult.indexOf("=") + 1, sexResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(sexStr);
                        String ret = jsonObject.getString("ret");
                        // obj carries the ret string unchanged. Code 2 does not by itself mean
                        // success.
                        Message msg = Message.obtain();
                        msg.what = SEX_SUCCESS;
                        msg.obj = ret;
                        mHander.sendMessage(msg);

                    } catch (JSONException e) {
                        // A reply missing "ret", or one that is not JSON, stops here without a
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
