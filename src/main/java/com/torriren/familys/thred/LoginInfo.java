/*
 * Turns the login web-service reply into a Handler message. getLoginInfo passes the constructor's
 * values and map unchanged to WebServiceUtils.call, cuts the JSON out of the SOAP result text and
 * branches on its ret string. The receiving Handler runs on its own Looper thread. It tells
 * outcomes apart by what and by whether obj is a LoginBean, a ret string or null.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.LoginBean;
import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Calls the login method. On ret "0" it reports LOGIN_TRUE (1) with a LoginBean. On ret "1" it
 * reports LOGIN_FALSE (2) with the ret code, and on a failed call LOGIN_FALSE with no object.
 */
public class LoginInfo {
    private String appLogin;
    private String namespace;
    private String loginMethod;
    private SimpleArrayMap<String, String> param;
    private Handler mHander;
    /**
     * The receiving Handler switches on these what codes, so they must match the values it checks:
     * 1 for success, 2 for failure.
     */
    private static final int LOGIN_TRUE = 0X01;
    private static final int LOGIN_FALSE = 0X02;

    public LoginInfo(String appLogin, String namespace, String loginMethod, SimpleArrayMap<String, String> param, Handler handler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.loginMethod = loginMethod;
        this.param = param;
        this.mHander = handler;
    }

    public void getLoginInfo() {
        WebServiceUtils.call(appLogin, namespace, loginMethod, param,
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            // the JSON payload sits between the first '=' and the last ';' of the SOAP result
                            String loginResult = result.toString();
                            // Example: for result text like R{out={"ret":"1"}; } the slice is
                            // {"ret":"1"}, loginRet is "1", and the handler gets what = 2 with obj
                            // "1".
                            String loginStr = loginResult.substring(loginResult.indexOf("=") + 1, loginResult.lastIndexOf(";"));
                            try {
                                JSONObject loginJson = new JSONObject(loginStr);
                                String loginRet = loginJson.getString("ret");
                                if (loginRet.equals("0")) {
                                    JSONObject jsonObject = loginJson.getJSONObject("data");
                                    // The data object and its three token fields must be present. A missing one throws
                                    // JSONException, and no message reaches the handler.
                                    String access_token = jsonObject.getString("access_token");
                                    String refresh_token = jsonObject.getString("refresh_token");
                                    String expires_in = jsonObject.getString("expires_in");
                                    // The bean keeps the ret code with the three tokens as
                                    // strings. expires_in is read with getString, which coerces a
                                    // numeric JSON value to its text form.
                                    LoginBean bean = new LoginBean(loginRet, access_token, refresh_token, expires_in);
                                    Message msg = Message.obtain();
                                    msg.what = LOGIN_TRUE;
                                    msg.obj = bean;
                                    mHander.sendMessage(msg);
                                } else if (loginRet.equals("1")) {
                                    Message msg = Message.obtain();
                                    msg.what = LOGIN_FALSE;
                                    msg.obj = loginRet;
                                    mHander.sendMessage(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Code reading LOGIN_FALSE must check obj for null before casting it to
                        // the ret string, because this path leaves obj unset.
                        mHander.sendEmptyMessage(LOGIN_FALSE);
                    }
                });
    }
}
