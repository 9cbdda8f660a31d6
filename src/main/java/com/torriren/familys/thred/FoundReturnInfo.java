/*
 * Issues one web service call built from the stored method name, namespace, second name and
 * parameter map. The constructor only stores its five arguments, including a Handler, and
 * getFoundReturnInfo passes the first four to WebServiceUtils.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.ksoap2.serialization.SoapObject;

public class FoundReturnInfo {
    private String withdraw;
    private String namespace;
    private String getWithdrawList;
    private SimpleArrayMap<String, String> withParam;
    private Handler mHandler;
    public FoundReturnInfo(String withdraw, String namespace, String getWithdrawList, SimpleArrayMap<String, String> withParam, Handler mHandler) {
        this.withdraw = withdraw;
        this.namespace = namespace;
        this.getWithdrawList = getWithdrawList;
        this.withParam = withParam;
        this.mHandler = mHandler;
    }

    public void getFoundReturnInfo(){
        WebServiceUtils.call(withdraw, namespace, getWithdrawList, withParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String foundResult = result.toString();
                    // Applies the same first '=' to last ';' slicing as the sibling classes. It
                    // throws StringIndexOutOfBoundsException when the result text has no ';'.
                    foundResult.substring(foundResult.indexOf("=") + 1, foundResult.lastIndexOf(";"));
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }
}
