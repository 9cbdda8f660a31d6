/*
 * Sends one order request through WebServiceUtils and reports the result to a Handler. The JSON
 * object is cut from the SOAP reply text. When "ret" is "0" the nested data.order_id is posted
 * with code 7; any other "ret" posts the reply's "msg" text with code 8. A reply that fails to
 * parse posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 赠送卡片生成订单的接口
 */

public class CardOrderGiveInfo {

    private String pay;
    private String namespace;
    private String submitOnceOrder;
    private SimpleArrayMap<String, String> orderCardParam;
    private Handler mHandler;
    private static final int CARD_SUCCESS = 7;
    private static final int CARD_FAILS = 8;

    public CardOrderGiveInfo(String pay, String namespace, String submitOnceOrder,
                             SimpleArrayMap<String, String> orderCardParam, Handler mHandler) {
        this.pay = pay;
        this.namespace = namespace;
        this.submitOnceOrder = submitOnceOrder;
        this.orderCardParam = orderCardParam;
        this.mHandler = mHandler;
    }

    public void getCardOrderGiveInfo() {
        WebServiceUtils.call(pay, namespace, submitOnceOrder, orderCardParam, new WebServiceUtils.Response() {

            // A field of the anonymous callback, overwritten on each successful reply; only the
            // failure branch sends it.
            private String orderMsg;

            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String orderResult = result.toString();

                    // Keeps the text between the first '=' and the last ';', so "k={...};" gives
                    // "{...}". A reply without ';' throws from substring, outside the
                    // JSONException catch.
                    String orderStr = (orderResult.substring(orderResult.indexOf("=") + 1, orderResult.lastIndexOf(";")));
                    try {
                        JSONObject jsonObject = new JSONObject(orderStr);
                        String ret = jsonObject.getString("ret");
                        // Read before ret is tested, so a reply without "msg" throws and posts
                        // nothing, even on success.
                        orderMsg = jsonObject.getString("msg");
                        if (ret.equals("0")) {
                            // The order id sits in a nested "data" object; if "data" or "order_id"
                            // is missing, the catch runs and no message is sent.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String order_id = data.getString("order_id");
                            Message msg = Message.obtain();
                            msg.what = CARD_SUCCESS;
                            msg.obj = order_id;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = CARD_FAILS;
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
