/*
 * Sends a delete request through WebServiceUtils. The reply's "ret" and "msg" are wrapped in a
 * DeleteCartBean and posted to the Handler with code 3, whatever ret holds. The receiver decides
 * success from the bean's contents.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.DeleteCartBean;
import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 删除购物车的接口
 */

public class CartDeleteInfo {

    private String cart;
    private String namespace;
    private String cartDelete;
    private SimpleArrayMap<String, String> deleteParam;
    private Handler mHandler;
    private static final int CART_DELETE = 3;

    public CartDeleteInfo(String cart, String namespace, String cartDelete,
                          SimpleArrayMap<String, String> deleteParam, Handler mHandler) {
        this.cart = cart;
        this.namespace = namespace;
        this.cartDelete = cartDelete;
        this.deleteParam = deleteParam;
        this.mHandler = mHandler;
    }

    public void getCartDeleteInfo() {
        WebServiceUtils.call(cart, namespace, cartDelete, deleteParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String deleteResult = result.toString();
                    // Takes the text between the first '=' and the last ';', so "k={...};" yields
                    // "{...}". With no ';', substring throws outside the catch.
                    String deleteStr = (deleteResult.substring(deleteResult.indexOf("=") + 1, deleteResult.lastIndexOf(";")));
                    try {
                        JSONObject jsonObject = new JSONObject(deleteStr);
                        String ret = jsonObject.getString("ret");
                        // Both keys must exist; if either is missing, JSONException goes to the
                        // catch and the Handler gets no message.
                        String msgCart = jsonObject.getString("msg");

                        // Built for success and failure alike, since ret is not tested here.
                        DeleteCartBean deleteCartBean = new DeleteCartBean(ret, msgCart);

                        Message msg = Message.obtain();
                        msg.what = CART_DELETE;
                        msg.obj = deleteCartBean;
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
