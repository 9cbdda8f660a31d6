/*
 * Sends a phone-number change request and passes the server's "ret" code to the supplied Handler
 * with what = 2 (PHONE_SUCCESS). Every parsed ret is sent under that one code, success or not, so
 * the handler has to check obj. A null result, bad JSON or a failed call sends no message.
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
 * 个人更换手机回调
 */

public class PersonUpPhoneInfo {

    /**
     * 更换手机
     */
    private static final int PHONE_SUCCESS = 2;

    private String appLogin;
    private String namespace;
    private String updatePhone;
    private SimpleArrayMap<String, String> phoneParam;
    private Handler mHandler;

    public PersonUpPhoneInfo(String appLogin, String namespace, String updatePhone, SimpleArrayMap<String, String> phoneParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updatePhone = updatePhone;
        this.phoneParam = phoneParam;
        this.mHandler = mHandler;
    }

    public void getPersonUpPhoneInfo() {

        WebServiceUtils.call(appLogin, namespace, updatePhone, phoneParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String phoneResult = result.toString();
                    // The JSON body is the text between the first "=" and the last ";" of the
                    // result string. A missing ";" makes substring throw outside the try.
                    String phoneStr = phoneResult.substring(phoneResult.indexOf("=") + 1, phoneResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(phoneStr);
                        String ret = jsonObject.getString("ret");
                        // obj carries the raw ret string. Code 2 is used whatever ret says.
                        Message msg = Message.obtain();
                        msg.what = PHONE_SUCCESS;
                        msg.obj = ret;
                        mHandler.sendMessage(msg);

                    } catch (JSONException e) {
                        // A reply lacking "ret", or one that is not JSON, ends here with no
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
