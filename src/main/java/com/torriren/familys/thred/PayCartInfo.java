/*
 * Asks a web service to build an order from the cart and sends the cart lines to the caller's
 * Handler as a list of MyCartBean. The reply is cut to the text between its first '=' and last ';'
 * and parsed. On ret "0", the top-level "address" and "carriage" values are read once, then one
 * bean is built per "data" entry and sent with PAY_SUCCESS. Any other ret sends PAY_FAIL carrying
 * ret, and a call error sends PAY_FAIL carrying the exception text.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.MyCartBean;
import com.torriren.familys.http.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PayCartInfo {
    /**
     * Code 4 carries the list. Code 5 carries either ret or exception text, so its object is
     * always a String.
     */
    private static final int PAY_SUCCESS = 4; //购物车数据
    private static final int PAY_FAIL = 5;
    private String pay, namespace;
    private String cartOrder;
    private SimpleArrayMap<String, String> payParam;
    private Handler mHandler;

    public PayCartInfo(String pay, String namespace, String cartOrder, SimpleArrayMap<String, String> payParam, Handler mHandler) {
        this.pay = pay;
        this.namespace = namespace;
        this.cartOrder = cartOrder;
        this.payParam = payParam;
        this.mHandler = mHandler;
    }

    public void getPayCartInfo() {
        WebServiceUtils.call(pay, namespace, cartOrder, payParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    //获取请求的结果
                    String payResult = result.toString();
                    //获取请求的结果数据
                    String payStr = payResult.substring(payResult.indexOf("=") + 1, payResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(payStr);
                        String ret = jsonObject.getString("ret");
                        // "msg" is read before ret is checked; a reply without it reads as "".
                        String msgcoent = jsonObject.optString("msg");
                        if (ret.equals("0")) {
                            List<MyCartBean> myCartBeanList = new ArrayList<>();
                            // "address" and "carriage" are required top-level keys; a missing one
                            // throws before any bean is built. getBoolean also accepts the strings
                            // "true" and "false".
                            boolean address = jsonObject.getBoolean("address");
                            String carriage = jsonObject.getString("carriage");//运费
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String real_title = object.getString("real_title");
                                String cover = object.getString("cover");
                                // quantity is the only numeric field. getInt also accepts a
                                // numeric string such as "2", but a non-numeric value throws and
                                // drops the whole list.
                                int quantity = object.getInt("quantity");
                                String price = object.getString("price");
                                String subtotal = object.getString("subtotal");
                                String goods_id = object.getString("goods_id");
                                String fixed_price = object.getString("fixed_price");
                                String id = object.getString("id");
                                String type = object.getString("type");
                                String title = object.getString("title");
                                // Every bean repeats the same ret, msg, address and carriage, so
                                // the receiver can read them from any element. With empty "data",
                                // an empty list is sent and those values never reach it.
                                MyCartBean myCartBean = new MyCartBean(ret, msgcoent, address, carriage, real_title, cover, quantity, price, subtotal, goods_id, fixed_price, id, type, title);
                                myCartBeanList.add(myCartBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = PAY_SUCCESS;
                            msg.obj = myCartBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = PAY_FAIL;
                            msg.obj = ret;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A parse failure sends nothing, so the receiver gets neither PAY_SUCCESS
                        // nor PAY_FAIL.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                mHandler.obtainMessage(PAY_FAIL, e.toString()).sendToTarget();
            }
        });
    }
}
