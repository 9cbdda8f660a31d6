/*
 * Sends a password request to the method named by checkPassword and passes the server's "ret" code
 * to the supplied Handler with what = 1 (PASS_SUCCESS). Every parsed ret is sent under that code,
 * so the handler must read obj to learn the result. A null result, bad JSON or a failed call sends
 * no message.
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
 * 用户修改密码
 */

public class PersonchangeInfo {

    /**
     * 用户密码
     */
    private static final int PASS_SUCCESS = 1;
    private String appLogin;
    private String namespace;
    private String checkPassword;
    private SimpleArrayMap<String, String> passParam;
    private Handler mHandler;

    public PersonchangeInfo(String appLogin, String namespace, String checkPassword, SimpleArrayMap<String, String> passParam,Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.checkPassword = checkPassword;
        this.passParam = passParam;
        this.mHandler = mHandler;
    }

    public void getPersonchangeInfo()
    {
        WebServiceUtils.call(appLogin, namespace, checkPassword, passParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String passResult = result.toString();
                    // The JSON body is the text between the first "=" and the last ";". For
                    // "r{x={"ret":"0"}; }" that is {"ret":"0"}.
                    String passStr = passResult.substring(passResult.indexOf("=") + 1, passResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(passStr);
                        String ret = jsonObject.getString("ret");
                        // obj carries the ret string as received from the server.
                        Message msg = Message.obtain();
                        msg.what = PASS_SUCCESS;
                        msg.obj = ret;
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        // A reply without "ret", or one that is not JSON, ends here silently apart
                        // from the stack trace.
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
