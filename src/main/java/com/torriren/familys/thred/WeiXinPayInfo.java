/*
 * Requests payment parameters through WebServiceUtils.call and publishes the result on the default
 * EventBus instead of a Handler. When "ret" is "0", the "data" object becomes a
 * WeiXinPayBean.DataBean event. Otherwise the server's "msg" string is posted, so subscribers tell
 * success from failure by the event's type.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.WeiXinPayBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * There is no callback field. Results reach only the subscribers that are registered on the
 * default EventBus when the post happens.
 */
public class WeiXinPayInfo {
    private String pay;
    private String namespace;
    private String myPay;
    private SimpleArrayMap<String, String> payParam;

    public WeiXinPayInfo(String pay, String namespace, String myPay, SimpleArrayMap<String, String> payParam) {
        this.pay = pay;
        this.namespace = namespace;
        this.myPay = myPay;
        this.payParam = payParam;
    }

    public void getWeiXinPayInfo() {
        WebServiceUtils.call(pay, namespace, myPay, payParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String payResult = result.toString();
                    // The JSON reply is the text between the first "=" and the last ";" of the
                    // SoapObject's string form.
                    String payStr = payResult.substring(payResult.indexOf("=")+1, payResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(payStr);
                        String ret = jsonObject.getString("ret");
                        String msg = jsonObject.getString("msg");
                        // Any "ret" other than "0" posts a plain String event, which subscribers
                        // that accept String receive.
                        if ("0".equals(ret)){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null){
                                String toString = data.toString();
                                Type type = TypeToken.get(WeiXinPayBean.DataBean.class).getType();
                                WeiXinPayBean.DataBean dataBean = gson.fromJson(toString, type);
                                // A subscriber method whose parameter is WeiXinPayBean.DataBean
                                // receives the parsed payment fields.
                                EventBus.getDefault().post(dataBean);
                            }
                        } else {
                            EventBus.getDefault().post(msg);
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
