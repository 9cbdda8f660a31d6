/*
 * Fetches cart contents through WebServiceUtils.call and reports them to the Handler. The success
 * callback cuts the JSON out of the SOAP result's string and reads ret, msg and total. When ret is
 * "0", each element of data becomes a CartBean and the list is sent under CART_SUCCESS. Any other
 * ret sends total under CART_FAILS instead. A null result or a parse error posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.CartBean;
import com.torriren.familys.http.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//购物车
public class MyCartInfo {
    /**
     * what code for a List of CartBean.
     */
    private static final int CART_SUCCESS = 1;
    /**
     * what code for any ret other than "0"; obj is then the total string.
     */
    private static final int CART_FAILS = 2;
    private String cart;
    private String namespace;
    private String cartList;
    private SimpleArrayMap<String, String> cartParam;
    private Handler mHandler;

    public MyCartInfo(String cart, String namespace, String cartList, SimpleArrayMap<String, String> cartParam, Handler mHandler) {
        this.cart = cart;
        this.namespace = namespace;
        this.cartList = cartList;
        this.cartParam = cartParam;
        this.mHandler = mHandler;
    }

    public void getMyCartInfo() {
        WebServiceUtils.call(cart, namespace, cartList, cartParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String cartResult = result.toString();
                    final String cartStr = cartResult.substring(cartResult.indexOf("=") + 1, cartResult.lastIndexOf(";"));

                    try {
                        final JSONObject jsonObject = new JSONObject(cartStr);
                        final String ret = jsonObject.getString("ret");
                        // msg and total are read before ret is checked, so a reply missing either
                        // one fails with JSONException even on the failure path.
                        String msgCount = jsonObject.getString("msg");
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<CartBean> cartBeanList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String real_title = object.getString("real_title");
                                String cover = object.getString("cover");
                                // The value is discarded, but getString still throws if uid is
                                // absent, so each item must contain it.
                                object.getString("uid");
                                // getDouble and getInt also accept numeric strings, such as "2",
                                // and throw JSONException for text that is not a number.
                                double price = object.getDouble("price");
                                String subtotal = object.getString("subtotal");
                                String goods_id = object.getString("goods_id");
                                String id = object.getString("id");
                                int quantity = object.getInt("quantity");
                                // The reply-level ret, msg and total are copied into every item's
                                // bean.
                                CartBean cartBean = new CartBean(ret, msgCount, total, real_title, cover, price, subtotal, goods_id, id, quantity);
                                cartBeanList.add(cartBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = CART_SUCCESS;
                            msg.obj = cartBeanList;
                            mHandler.sendMessage(msg);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = CART_FAILS;
                            msg.obj = total;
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
