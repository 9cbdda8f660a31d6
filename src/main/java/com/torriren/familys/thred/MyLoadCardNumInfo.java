/*
 * Fetches a card-count record through WebServiceUtils.call and posts it to the Handler. The JSON
 * is cut from the SOAP result's string; ret decides the branch. When ret is "0", the data object
 * is mapped by Gson into a LoanNumBean.DataBean and sent under CARD_NUM. Any other ret sends the
 * ret string under CARD_NOT.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.LoanNumBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//图书证数量信息
public class MyLoadCardNumInfo {

    /**
     * what code whose obj is a LoanNumBean.DataBean.
     */
    private static final int CARD_NUM = 5;
    /**
     * what code whose obj is the ret string, sent for every ret other than "0".
     */
    private static final int CARD_NOT = 6;
    private String appLogin;
    private String namespace;
    private String getAccount;
    private SimpleArrayMap<String, String> walletParam;
    private Handler mHandler;

    public MyLoadCardNumInfo(String appLogin, String namespace, String getAccount, SimpleArrayMap<String, String> walletParam,
                             Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.getAccount = getAccount;
        this.walletParam = walletParam;
        this.mHandler = mHandler;
    }

    public void getMyLoadCardNumInfo() {
        WebServiceUtils.call(appLogin, namespace, getAccount, walletParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String numResult = result.toString();
                    String numStr = numResult.substring(numResult.indexOf("=") + 1, numResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(numStr);
                        String ret = jsonObject.getString("ret");
                        // The value is unused, but a reply without msg throws JSONException and
                        // posts nothing.
                        jsonObject.getString("msg");
                        if (ret.equals("0")) {
                            // data must be a JSON object here, not an array; an array or a missing
                            // key throws JSONException.
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Re-serialises the org.json object so that Gson can parse it from
                            // text.
                            String toString = data.toString();
                            final Type type = TypeToken.get(LoanNumBean.DataBean.class).getType();
                            // Gson leaves fields absent from the JSON at their defaults and skips
                            // JSON keys that DataBean does not declare.
                            LoanNumBean.DataBean loanNumBean = gson.fromJson(toString, type);
                            Message msg = Message.obtain();
                            msg.what = CARD_NUM;
                            msg.obj = loanNumBean;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = CARD_NOT;
                            msg.obj = ret;
                            mHandler.sendMessage(msg);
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
