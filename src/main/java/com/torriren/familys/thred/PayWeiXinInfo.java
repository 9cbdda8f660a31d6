/*
 * Requests payment data and turns the reply into events on the default EventBus. The JSON body is
 * cut out of the result text, and its "ret" field picks the outcome. "0" deserializes the "data"
 * object into WeiXinPayBean.DataBean and posts it; any other value posts the plain "msg" string.
 * Subscribers tell the two outcomes apart by the event's type.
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
 * 微信支付回调
 */

public class PayWeiXinInfo {

    private String pay;
    private String namespace;
    private String pay_recharge;
    private SimpleArrayMap<String, String> payParam;

    public PayWeiXinInfo(String pay, String namespace, String pay_recharge, SimpleArrayMap<String, String> payParam) {
        this.pay = pay;
        this.namespace = namespace;
        this.pay_recharge = pay_recharge;
        this.payParam = payParam;
    }

    public void getPayWeiXinInfo() {

        WebServiceUtils.call(pay, namespace, pay_recharge, payParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String payResult = result.toString();
                    // Takes the text between the first "=" and the last ";". For a{b={"ret":"0"};
                    // } this yields {"ret":"0"}.
                    String payStr = payResult.substring(payResult.indexOf("=") + 1, payResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(payStr);
                        // getString throws JSONException when "ret" or "msg" is absent, so both
                        // keys are required even on success. Without either, the reply ends in the
                        // catch below.
                        String ret = jsonObject.getString("ret");
                        String msg = jsonObject.getString("msg");
                        if ("0".equals(ret)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                String toString = data.toString();
                                // Gson maps the re-serialized "data" object onto DataBean, and
                                // fields missing from the JSON keep their default values.
                                Type type = TypeToken.get(WeiXinPayBean.DataBean.class).getType();
                                WeiXinPayBean.DataBean dataBean = gson.fromJson(toString, type);
                                //提交充值微信支付
                                EventBus.getDefault().post(dataBean);
                            }
                        } else {
                            //提交错误信息
                            EventBus.getDefault().post(msg);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON ends here with a stack trace and no event posted.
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
