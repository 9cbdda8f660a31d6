/*
 * Sends a recharge payment request and posts the reply's JSON text on the default EventBus as a
 * PayBean, without parsing it. A call error posts a PayBean built from null. Subscribers check for
 * null to tell a failed call apart from a reply.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.PayBean;
import com.torriren.familys.http.WebServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.ksoap2.serialization.SoapObject;

public class PayMoneyInfo {
    private String pay, namespace;
    private String pay_recharge;
    private SimpleArrayMap<String, String> payParam;

    public PayMoneyInfo(String pay, String namespace, String pay_recharge, SimpleArrayMap<String, String> payParam) {
        this.pay = pay;
        this.namespace = namespace;
        this.pay_recharge = pay_recharge;
        this.payParam = payParam;
    }

    public void getPayMoneyInfo() {
        WebServiceUtils.call(pay, namespace,
                pay_recharge, payParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            //获取请求的结果
                            String payResult = result.toString();
                            //获取请求的结果数据
                            String payStr = payResult.substring(payResult.indexOf("=") + 1, payResult.lastIndexOf(";"));
                            // ret is not checked here. Any reply text, a refusal included, is
                            // posted, and the subscriber parses it.
                            EventBus.getDefault().post(new PayBean(payStr));
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        EventBus.getDefault().post(new PayBean(null));
                    }
                });
    }
}
