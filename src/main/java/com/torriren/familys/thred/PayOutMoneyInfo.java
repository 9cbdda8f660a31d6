/*
 * Calls the web service with the stored service, namespace, method and parameters, and on a
 * non-null result posts the cut-out reply text as a PayOutBean on the default EventBus. The
 * constructor only stores its arguments, and each call to getPayOutMoneyInfo sends a new request.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.PayOutBean;
import com.torriren.familys.http.WebServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.ksoap2.serialization.SoapObject;

/**
 * 充值支付回调
 */

public class PayOutMoneyInfo {

    private String pay;
    private String namespace;
    private String pay_recharge;
    private SimpleArrayMap<String, String> payParam;

    public PayOutMoneyInfo(String pay, String namespace, String pay_recharge, SimpleArrayMap<String, String> payParam) {
        this.pay = pay;
        this.namespace = namespace;
        this.pay_recharge = pay_recharge;
        this.payParam = payParam;
    }

    public void getPayOutMoneyInfo() {

        WebServiceUtils.call(pay, namespace, pay_recharge, payParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    //充值支付字符串
                    String payResult = result.toString();
                    // Keeps the text between the first "=" and the last ";" of the result's string
                    // form. For "r{x=abc; }" that is "abc". A result with no ";", or with its last
                    // ";" before the first "=", makes substring throw.
                    String payStr = payResult.substring(payResult.indexOf("=") + 1, payResult.lastIndexOf(";"));
                    //提交充值支付
                    EventBus.getDefault().post(new PayOutBean(payStr));
                }
            }

            // Failures are ignored, so no event is posted when the call fails.
            @Override
            public void onError(Exception e) {

            }
        });

    }
}
