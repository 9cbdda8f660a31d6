/*
 * Sends an order-state change that confirms an order and posts the outcome on the default EventBus
 * as an OrderBean holding ret. A parsed reply posts the server's ret as is, whether "0" or not. It
 * needs no Context or Handler. Every path except a null result ends in exactly one post, so
 * subscribers hear back once per call.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.OrderBean;
import com.torriren.familys.http.WebServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//确认订单
public class OrderTrueInfo {
    private String order, namespace;
    private String orderStateChange;
    private SimpleArrayMap<String, String> trueParam;

    public OrderTrueInfo(String order, String namespace, String orderStateChange, SimpleArrayMap<String, String> trueParam) {
        this.order = order;
        this.namespace = namespace;
        this.orderStateChange = orderStateChange;
        this.trueParam = trueParam;
    }

    public void getOrderTrueInfo() {
        WebServiceUtils.call(order, namespace,
                orderStateChange, trueParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        // A null result is the one path that posts no OrderBean.
                        if (result != null) {
                            //获取请求的结果
                            String trueResult = result.toString();
                            //获取请求的结果数据
                            String trueStr = trueResult.substring(trueResult.indexOf("=") + 1, trueResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(trueStr);
                                // A reply without "ret" throws here and takes the catch path
                                // below.
                                String ret = jsonObject.getString("ret");
                                EventBus.getDefault().post(new OrderBean(ret));
                            } catch (JSONException e) {
                                // Parse errors and call errors post a failed ret, as a refused reply does.
                                e.printStackTrace();
                                EventBus.getDefault().post(new OrderBean("1"));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        EventBus.getDefault().post(new OrderBean("1"));
                    }
                });
    }
}
