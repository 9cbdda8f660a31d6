/*
 * Sends param to the service named by sendCode, namespace and codeMethod, and ignores the outcome.
 * Both callbacks are empty, so neither a result nor an error ever reaches the caller.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.ksoap2.serialization.SoapObject;

public class RegisterSendCode {
    private String sendCode;
    private String namespace;
    private String codeMethod;
    private SimpleArrayMap<String, String> param;

    /**
     * Only stores the arguments; no request is made until getRegisterSendCode runs.
     */
    public RegisterSendCode(String sendCode, String namespace, String codeMethod, SimpleArrayMap<String, String> param) {
        this.sendCode = sendCode;
        this.namespace = namespace;
        this.codeMethod = codeMethod;
        this.param = param;
    }

    public void getRegisterSendCode() {
        WebServiceUtils.call(sendCode, namespace, codeMethod, param, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }
}
