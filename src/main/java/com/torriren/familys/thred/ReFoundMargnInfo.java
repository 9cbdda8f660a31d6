/*
 * Makes one SOAP request through WebServiceUtils.call and reports the reply's 'ret' and 'msg'
 * values to a Handler as a ReturnBean under MARGIN_CODE. The bean is sent whatever ret holds, so
 * the Handler decides between success and failure. A null result, or a JSONException such as one
 * from a missing key, sends nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.ReturnBean;
import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ReFoundMargnInfo {

    private String withdraw;
    private String namespace;
    private String applyWithdraw;
    private SimpleArrayMap<String, String> returnParam;
    private Handler mHandler;

    /**
     * The only what code this class sends, and obj is always a ReturnBean.
     */
    private static final int MARGIN_CODE = 1;

    public ReFoundMargnInfo(String withdraw, String namespace, String applyWithdraw, SimpleArrayMap<String, String> returnParam, Handler mHandler) {
        this.withdraw = withdraw;
        this.namespace = namespace;
        this.applyWithdraw = applyWithdraw;
        this.returnParam = returnParam;
        this.mHandler = mHandler;
    }

    public void getReFoundMargnInfo() {
        WebServiceUtils.call(withdraw, namespace, applyWithdraw, returnParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String marginResult = result.toString();
                    // the JSON payload sits between the first '=' and the last ';' of the SOAP text
                    String checkStr = marginResult.substring(marginResult.indexOf("=") + 1, marginResult.lastIndexOf(";"));
                    try {

                        // Both 'ret' and 'msg' must be present; if either is missing, getString
                        // throws and no message is posted.
                        JSONObject jsonObject = new JSONObject(checkStr);
                        String ret = jsonObject.getString("ret");
                        String msgContent = jsonObject.getString("msg");
                        // The two strings go into ReturnBean in ret, msg order, e.g. "0" and the
                        // server text, with no check on ret here.
                        ReturnBean returnBean = new ReturnBean(ret, msgContent);
                        Message msg = Message.obtain();
                        msg.what = MARGIN_CODE;
                        msg.obj = returnBean;
                        mHandler.sendMessage(msg);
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
