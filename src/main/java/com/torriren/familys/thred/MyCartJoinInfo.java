/*
 * Sends an add-or-update cart request through WebServiceUtils.call with the stored endpoint,
 * namespace, method name and parameters. It forwards only the reply's ret string to the Handler
 * under CART_CODE, leaving the receiver to decide what the value means. A null result or a parse
 * error posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//加入购物车请求信息
public class MyCartJoinInfo {

    /**
     * Single what code for this request, sent for every ret value.
     */
    private static final int CART_CODE = 3;
    private String cart;
    private String namespace;
    private String cartAddUpdate;
    private SimpleArrayMap<String, String> cartParam;
    private Handler mHandler;

    public MyCartJoinInfo(String cart, String namespace, String cartAddUpdate, SimpleArrayMap<String, String> cartParam,
                          Handler mHandler) {
        this.cart = cart;
        this.namespace = namespace;
        this.cartAddUpdate = cartAddUpdate;
        this.cartParam = cartParam;
        this.mHandler = mHandler;
    }

    public void getMyCartJoinInfo() {
        WebServiceUtils.call(cart, namespace, cartAddUpdate, cartParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String cartResult = result.toString();
                    // Takes the text between the first '=' and the last ';' of the SOAP result's
                    // string as the JSON body.
                    final String cartStr = cartResult.substring(cartResult.indexOf("=") + 1, cartResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(cartStr);
                        final String ret = jsonObject.getString("ret");
                        Message msg = Message.obtain();
                        msg.what = CART_CODE;
                        // The raw ret text is sent, so the Handler compares strings, for example
                        // "0", not ints.
                        msg.obj = ret;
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
