/*
 * Sends a balance payment for an order and posts the reply's ret and msg on the default EventBus
 * as a PayBalanceBean. The reply is cut to the text between its first '=' and last ';' and parsed.
 * Both keys are required: a reply missing either one throws JSONException, which is only printed,
 * and no bean is posted.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.PayBalanceBean;
import com.torriren.familys.http.WebServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//支付订单-余额支付
public class PayOrderBalanceInfo {
    private String pay, namespace;
    private String myPay;
    private SimpleArrayMap<String, String> payParam;

    public PayOrderBalanceInfo(String pay, String namespace, String myPay, SimpleArrayMap<String, String> payParam) {
        this.pay = pay;
        this.namespace = namespace;
        this.myPay = myPay;
        this.payParam = payParam;
    }

    public void getPayOrderBalanceInfo() {
        WebServiceUtils.call(pay, namespace,
                myPay, payParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            //获取请求的结果
                            String orderResult = result.toString();
                            //获取请求的结果数据
                            String orderStr = orderResult.substring(orderResult.indexOf("=") + 1, orderResult.lastIndexOf(";"));
                            try {
                                // For example, R{a={"ret":"0","msg":"ok"}; } is cut to
                                // {"ret":"0","msg":"ok"} before parsing.
                                JSONObject jsonObject = new JSONObject(orderStr);
                                String ret = jsonObject.getString("ret");
                                String msg = jsonObject.getString("msg");
                                PayBalanceBean payBalanceBean = new PayBalanceBean(ret, msg);
                                // Every parsed ret is posted, not only "0", so subscribers decide
                                // from ret whether the payment went through.
                                EventBus.getDefault().post(payBalanceBean);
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
