/*
 * Submits one web-service call built from the four constructor values and reports the order
 * outcome to the given Handler. getSubmitCartInfo passes those values unchanged to
 * WebServiceUtils.call. Its success callback cuts the JSON text out of the SOAP reply and reads
 * "ret". It then posts either the returned order id or the server's message. A null reply,
 * unparsable text or a failed call posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SubmitCartInfo {
    private String pay;
    private String namespace;
    private String submitOrder;
    private SimpleArrayMap<String, String> orderParam;
    private Handler mHandler;
    /**
     * Handler what codes: 3 carries the order_id string and 4 carries the failure message text, so
     * the receiving handler must switch on these same numbers.
     */
    private static final int ORDER_SUCCESS = 3;
    private static final int ORDER_FAIL = 4;

    public SubmitCartInfo(String pay, String namespace, String submitOrder, SimpleArrayMap<String, String> orderParam, Handler mHandler) {
        this.pay = pay;
        this.namespace = namespace;
        this.submitOrder = submitOrder;
        this.orderParam = orderParam;
        this.mHandler = mHandler;
    }

    public void getSubmitCartInfo() {
        WebServiceUtils.call(pay, namespace, submitOrder, orderParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String payResult = result.toString();
                    // Keeps the text between the first '=' and the last ';' of the reply's string
                    // form; for a reply printed as r{v={"ret":"0"}; } that gives {"ret":"0"}. A
                    // reply with no ';' makes substring throw StringIndexOutOfBoundsException, not
                    // JSONException.
                    String payStr = payResult.substring(payResult.indexOf("=") + 1, payResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(payStr);
                        String ret = jsonObject.getString("ret");
                        // "msg" is read before ret is checked; a reply without it reads as "".
                        String orderMsg = jsonObject.optString("msg");
                        // Only the exact string "0" counts as success; every other ret value goes
                        // to the failure branch.
                        if (ret.equals("0")) {
                            // A success reply without data.order_id throws JSONException here, so
                            // no message is sent at all.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String order_id = dataObject.getString("order_id");
                            Message msg = Message.obtain();
                            msg.what = ORDER_SUCCESS;
                            msg.obj = order_id;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = ORDER_FAIL;
                            msg.obj = orderMsg;
                            mHandler.sendMessage(msg);
                        }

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
