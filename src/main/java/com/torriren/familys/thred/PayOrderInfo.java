/*
 * Sends an order payment request and posts the reply's JSON text, cut from between the first '='
 * and the last ';', on the default EventBus as a PayOutBean. All parsing is left to subscribers.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.PayOutBean;
import com.torriren.familys.http.WebServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.ksoap2.serialization.SoapObject;

public class PayOrderInfo {
    private String pay, namespace;
    private String myPay;
    private SimpleArrayMap<String, String> payParam;

    public PayOrderInfo(String pay, String namespace, String myPay, SimpleArrayMap<String, String> payParam) {
        this.pay = pay;
        this.namespace = namespace;
        this.myPay = myPay;
        this.payParam = payParam;
    }

    public void getPayOrderInfo() {
        WebServiceUtils.call(pay, namespace,
                myPay, payParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            //获取请求的结果
                            String orderResult = result.toString();
                            //获取请求的结果数据
                            String orderStr = orderResult.substring(orderResult.indexOf("=") + 1, orderResult.lastIndexOf(";"));
                            // Posted without checking ret, so refusals reach subscribers too; a
                            // null result posts nothing.
                            EventBus.getDefault().post(new PayOutBean(orderStr));
                        }
                    }
                    @Override
                    public void onError(Exception e) {
                    }
                });
    }
}
