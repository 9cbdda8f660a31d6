/*
 * Sends one request through WebServiceUtils.call and reports the reply on the default EventBus
 * instead of a Handler. On ret "0", Gson turns the data object into a WeiXinPayBean.DataBean,
 * which is posted. On any other ret, the reply's msg string is posted. EventBus routes each post
 * to subscribers of that event's class, so receivers subscribe to DataBean for success and to
 * String for the error text.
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

public class MoneyOutWeiXinInfo {
    private String pay ;
    private String namespace;
    private String pay_recharge;
    private SimpleArrayMap<String, String> payParam;

    public MoneyOutWeiXinInfo(String pay, String namespace, String pay_recharge, SimpleArrayMap<String, String> payParam) {
        this.pay = pay;
        this.namespace = namespace;
        this.pay_recharge = pay_recharge;
        this.payParam = payParam;
    }

    public void getMoneyOutWeiXinInfo(){
        WebServiceUtils.call(pay, namespace, pay_recharge, payParam,
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            // the JSON payload sits between the first '=' and the last ';' of the SOAP result
                            String payResult = result.toString();
                            // Example: result text like R{out={"ret":"1","msg":"x"}; } gives
                            // payStr {"ret":"1","msg":"x"}, and "x" is posted.
                            String payStr = payResult.substring(payResult.indexOf("=") + 1, payResult.lastIndexOf(";"));
                            try {
                                Gson gson = new Gson();
                                JSONObject jsonObject = new JSONObject(payStr);
                                String ret = jsonObject.getString("ret");
                                // msg is read before ret is checked, so a reply must carry both
                                // fields. A missing one throws JSONException, which is printed,
                                // and nothing is posted.
                                String msg = jsonObject.getString("msg");

                                if ("0".equals(ret)){
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data!=null){
                                        // The data object is written back to JSON text so Gson can
                                        // map it onto DataBean by field name.
                                        String toString = data.toString();
                                        Type type = TypeToken.get(WeiXinPayBean.DataBean.class).getType();
                                        WeiXinPayBean.DataBean dataBean = gson.fromJson(toString, type);
                                        EventBus.getDefault().post(dataBean);

                                    }
                                }else {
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
