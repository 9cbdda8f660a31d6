/*
 * Fetches the user's profile and passes the whole JSON reply, deserialized by Gson into
 * PersonUserBean, to the Handler held in mHander with what = 1 (USER_SUCCESS). "ret" is never
 * inspected, so an error reply still arrives as a PersonUserBean under the success code. A null
 * result or a failed call sends nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.PersonUserBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;

import org.ksoap2.serialization.SoapObject;

/**
 * 用户个人信息回调
 */

public class PersonUserInfo {

    /**
     * 用户信息
     */
    private static final int USER_SUCCESS = 1;
    private String appLogin;
    private String namespace;
    private String getUserInfo;
    private SimpleArrayMap<String, String> userParam;
    private Handler mHander;

    public PersonUserInfo(String appLogin, String namespace, String getUserInfo, SimpleArrayMap<String, String> userParam, Handler mHander) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.getUserInfo = getUserInfo;
        this.userParam = userParam;
        this.mHander = mHander;
    }

    public void getPersonUserInfo() {

        WebServiceUtils.call(appLogin, namespace, getUserInfo, userParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String userResult = result.toString();
                    // Keeps the text between the first "=" and the last ";". For "r{x={...}; }"
                    // that is "{...}".
                    String userStr = userResult.substring(userResult.indexOf("=") + 1, userResult.lastIndexOf(";"));
                    Gson gson = new Gson();
                    Type type = TypeToken.get(PersonUserBean.class).getType();
                    // Gson throws its own unchecked exception on malformed JSON, and nothing in
                    // this method catches it.
                    PersonUserBean personUserBean = gson.fromJson(userStr, type);
                    Message msg = Message.obtain();
                    msg.what = USER_SUCCESS;
                    msg.obj = personUserBean;
                    mHander.sendMessage(msg);

                }
            }

            // A failed call sends nothing to the handler.
            @Override
            public void onError(Exception e) {

            }
        });
    }
}
