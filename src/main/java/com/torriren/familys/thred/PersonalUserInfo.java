/*
 * Loads the user's details and reports the outcome to the supplied Handler. When "ret" equals "0",
 * the "data" object is deserialized into UserPersonBean.DataBean and sent with what = 3
 * (USER_SUCCESS). Any other ret is sent with what = 4 (USER_FAILS), and the access_token,
 * refresh_token and expires_in entries are then removed through SPUtils. A null result, bad JSON
 * or a failed call sends nothing.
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

/**
 * 用户信息回调
 */

public class PersonalUserInfo {

    /**
     * 用户信息,错误
     */
    private static final int USER_SUCCESS = 3;
    /**
     * Unlike USER_SUCCESS, this code carries the raw ret string in obj rather than a bean.
     */
    private static final int USER_FAILS = 4;


    private String appLogin;
    private String namespace;
    private String getUserInfo;
    private SimpleArrayMap<String, String> personParam;
    private Handler mHandler;

    public PersonalUserInfo(String appLogin, String namespace, String getUserInfo, SimpleArrayMap<String, String> personParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.getUserInfo = getUserInfo;
        this.personParam = personParam;
        this.mHandler = mHandler;
    }

    public void getPersonalUserInfo() {
        WebServiceUtils.call(appLogin, namespace, getUserInfo, personParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String userResult = result.toString();
                    // Keeps the text between the first "=" and the last ";". For
                    // "r{x={"ret":"0","data":{}}; }" that gives the inner JSON object.
                    String userStr = userResult.substring(userResult.indexOf("=") + 1, userResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(userStr);
                        // getString throws if "ret" is absent, so such a reply reaches the catch
                        // and sends no message.
                        String ret = jsonObject.getString("ret");
                        if (ret.equals("0")) {
                            // getJSONObject throws when "data" is missing or is not an object,
                            // which also ends in the catch with no message.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String toString = data.toString();
                            Type type = TypeToken.get(UserPersonBean.DataBean.class).getType();
                            UserPersonBean.DataBean detailBean = gson.fromJson(toString, type);
                            Message msg = Message.obtain();
                            msg.what = USER_SUCCESS;
                            msg.obj = detailBean;
                            mHandler.sendMessage(msg);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = USER_FAILS;
                            msg.obj = ret;
                            mHandler.sendMessage(msg);

                            // Any ret other than "0" clears these three entries, using the context
                            // from Myapp. The handler message is queued first, then the removals
                            // run.
                            SPUtils.remove(Myapp.getContext(), "access_token");
                            SPUtils.remove(Myapp.getContext(), "refresh_token");
                            SPUtils.remove(Myapp.getContext(), "expires_in");
                        }

                    } catch (JSONException e) {
                        // Parse failures only print a stack trace, and the stored tokens are left
                        // untouched.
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
