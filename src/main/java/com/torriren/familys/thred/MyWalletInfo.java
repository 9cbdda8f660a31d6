/*
 * Calls the wallet web service and hands the account data to the caller's Handler as one
 * WalletBean.DataBean. The reply string is trimmed to the text between its first '=' and last ';'
 * and parsed as JSON. A ret of "0" maps the "data" object with Gson and sends WALLET_CODE. Any
 * other ret, and any call error, send WALLET_CODE2 with a String as the object.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.WalletBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MyWalletInfo {
    private static final int WALLET_CODE = 1;
    /**
     * Code 3 is shared by two cases: refused replies, whose object is ret, and call errors, whose
     * object is the exception's text. The receiver cannot tell them apart by what alone.
     */
    private static final int WALLET_CODE2 = 3;
    private String appLogin, namespace;
    private String getAccount;
    private SimpleArrayMap<String, String> walletParam;
    private Handler mHandler;

    public MyWalletInfo(String appLogin, String namespace, String getAccount, SimpleArrayMap<String, String> walletParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.getAccount = getAccount;
        this.walletParam = walletParam;
        this.mHandler = mHandler;
    }

    public void getMyWalletInfo() {
        WebServiceUtils.call(appLogin, namespace,
                getAccount, walletParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            //获取请求的结果
                            String walletResult = result.toString();
                            //取有用的json字符串
                            String walletStr = walletResult.substring(walletResult.indexOf("=") + 1, walletResult.lastIndexOf(";"));
                            try {
                                Gson gson = new Gson();
                                JSONObject object = new JSONObject(walletStr);
                                String ret = object.getString("ret");
                                if (ret.equals("0")) {
                                    // Here "data" is a single object, not an array. A missing or
                                    // non-object "data" throws into the catch below.
                                    JSONObject data = object.getJSONObject("data");
                                    String toString = data.toString();
                                    Type type = TypeToken.get(WalletBean.DataBean.class).getType();
                                    WalletBean.DataBean walletBean = gson.fromJson(toString, type);
                                    Message msg = Message.obtain();
                                    // WALLET_CODE is 1. Value 2 is never sent by this class.
                                    msg.what = WALLET_CODE;
                                    msg.obj = walletBean;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = WALLET_CODE2;
                                    msg.obj = ret;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                // On parse errors no message is sent, so the caller hears
                                // nothing.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // obtainMessage sets what and obj in one step, and sendToTarget delivers
                        // the message to mHandler, the Handler it was obtained from.
                        mHandler.obtainMessage(WALLET_CODE2, e.toString()).sendToTarget();
                    }
                });
    }
}
