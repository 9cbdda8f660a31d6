/*
 * Calls the withdraw-list web method through WebServiceUtils.call using the stored service name,
 * namespace, method and parameter map. For a non-null SoapObject reply, the callback takes the
 * text between the first "=" and the last ";" of its string form. This is the same JSON slice that
 * the sibling request classes parse.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.ksoap2.serialization.SoapObject;

public class WithDrawInfo {
    private String withdraw;
    private String namespace;
    private String getWithdrawList;
    private SimpleArrayMap<String, String> withParam;
    private Handler mHandler;

    /**
     * The parameter map is stored by reference, so any changes made to it before getWithDrawInfo
     * runs are part of the request.
     */
    public WithDrawInfo(String withdraw, String namespace, String getWithdrawList, SimpleArrayMap<String, String> withParam, Handler mHandler) {
        this.withdraw = withdraw;
        this.namespace = namespace;
        this.getWithdrawList = getWithdrawList;
        this.withParam = withParam;
        this.mHandler = mHandler;
    }

    public void getWithDrawInfo() {
        WebServiceUtils.call(withdraw, namespace, getWithdrawList, withParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null){
                    String withResult = result.toString();
                    String withStr = withResult.substring(withResult.indexOf("=")+1, withResult.lastIndexOf(";"));
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
