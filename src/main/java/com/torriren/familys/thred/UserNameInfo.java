/*
 * Fetches the user's profile through WebServiceUtils.call and reports the result to a Handler. The
 * callback parses the JSON slice of the SoapObject's string form. When "ret" is "0", Gson builds a
 * UserPersonBean.DataBean from "data" and sends it with code 13. Any other "ret" sends the
 * server's "msg" with code 14 and deletes the saved token entries.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.Myapp;
import com.torriren.familys.bean.UserPersonBean;
import com.torriren.familys.http.WebServiceUtils;
import com.torriren.familys.utils.SPUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UserNameInfo {
    private String appLogin;
    private String namespace;
    private String getUserInfo;
    private SimpleArrayMap<String, String> userParam;
    private Handler mHandler;

    /**
     * These are the Message.what codes, and the receiving Handler must compare against the same
     * literals 13 and 14.
     */
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;

    public UserNameInfo(String appLogin, String namespace, String getUserInfo, SimpleArrayMap<String, String> userParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.getUserInfo = getUserInfo;
        this.userParam = userParam;
        this.mHandler = mHandler;
    }

    public void getUserNameInfo() {
        WebServiceUtils.call(appLogin, namespace, getUserInfo, userParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String userResult = result.toString();
                    // The JSON reply is taken as the text between the first "=" and the last ";"
                    // of the SoapObject's string form.
                    String userStr = userResult.substring(userResult.indexOf("=")+1, userResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(userStr);
                        // If "ret", "msg" or, on the success path, "data" is missing, a
                        // JSONException is raised and caught below, so the Handler receives
                        // nothing.
                        String ret = jsonObject.getString("ret");
                        String msgS = jsonObject.getString("msg");
                        if (ret.equals("0")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            String toString = data.toString();
                            // Gson fills the bean's fields from the "data" object by matching
                            // field names against the JSON keys.
                            Type type = TypeToken.get(UserPersonBean.DataBean.class).getType();
                            UserPersonBean.DataBean detailBean = gson.fromJson(toString, type);

                            Message msg = Message.obtain();
                            msg.what = USER_SUCCESS;
                            msg.obj = detailBean;
                            mHandler.sendMessage(msg);
                        } else {
                            // The failure message goes out before the tokens are cleared, and both
                            // steps happen inside this same callback.
                            Message msg = Message.obtain();
                            msg.what = USER_FAILS;
                            msg.obj = msgS;
                            mHandler.sendMessage(msg);
                            // Every "ret" other than "0" clears access_token, refresh_token and
                            // expires_in, whatever the reason the server gave.
                            SPUtils.remove(Myapp.getContext(), "access_token");
                            SPUtils.remove(Myapp.getContext(), "refresh_token");
                            SPUtils.remove(Myapp.getContext(), "expires_in");
                        }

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
