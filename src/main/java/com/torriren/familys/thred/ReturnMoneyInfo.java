/*
 * Sends returnParam to the service named by withdraw, namespace and applyWithdraw. It reads both
 * ret and msg from the JSON cut out of the SOAP result, wraps them in a ReturnBean and posts that
 * bean to mHandler with what 2. There is no branching on ret here; the receiver interprets it. A
 * null result, a JSON error or a call error sends nothing.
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

public class ReturnMoneyInfo {
    private String withdraw;
    private  String namespace;
    private String applyWithdraw;
    private SimpleArrayMap<String, String> returnParam;
    private Handler mHandler;

    /**
     * Private, so the receiver has to match the literal value 2.
     */
    private static final int RETURN_CODE=2;

    public ReturnMoneyInfo(String withdraw, String namespace, String applyWithdraw, SimpleArrayMap<String, String> returnParam, Handler mHandler) {
        this.withdraw = withdraw;
        this.namespace = namespace;
        this.applyWithdraw = applyWithdraw;
        this.returnParam = returnParam;
        this.mHandler = mHandler;
    }


    public void  getReturnMoneyInfo(){
        WebServiceUtils.call(withdraw, namespace, applyWithdraw, returnParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String returnResult = result.toString();
                    // Keeps the text between the first '=' and the last ';' of the result string.
                    String returnString = returnResult.substring(returnResult.indexOf("=") + 1, returnResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject=new JSONObject(returnString);
                        String ret = jsonObject.getString("ret");
                        // msg is required as well. If it is missing, JSONException is thrown
                        // before any message is built, even when ret is present.
                        String msgContent = jsonObject.getString("msg");
                        // Both fields are bundled so that the receiver gets the status and its
                        // text in one obj.
                        ReturnBean returnBean=new ReturnBean(ret,msgContent);
                        Message msg=Message.obtain();
                        msg.what=RETURN_CODE;
                        msg.obj=returnBean;
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        // A parse failure is only printed and nothing is posted.
                        e.printStackTrace();
                    }
                }
            }

            // Call errors are ignored, so mHandler is not told about them.
            @Override
            public void onError(Exception e) {

            }
        });
    }
}
