/*
 * Requests the cards in a single-order purchase and sends them to the caller's Handler as a list
 * of OrderCardBean. The reply is cut to the text between its first '=' and last ';' and parsed. A
 * ret of "0" builds one bean per entry of "data" from eight string fields and sends ORDER_BUY. Any
 * other ret sends ORDER_NOT carrying ret, and a call error sends ORDER_NOT carrying the exception
 * text.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.OrderCardBean;
import com.torriren.familys.http.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//购买卡
public class OrderCardBuyInfo {
    /**
     * Codes 3 and 4 are the only values this class sends. A receiver that also listens to other
     * classes must keep its what values apart from theirs.
     */
    private static final int ORDER_BUY = 3;
    private static final int ORDER_NOT = 4;
    private String pay, namespace;
    private String onceOrder;
    private SimpleArrayMap<String, String> orderParam;
    private Handler mHandler;

    public OrderCardBuyInfo(String pay, String namespace, String onceOrder, SimpleArrayMap<String, String> orderParam, Handler mHandler) {
        this.pay = pay;
        this.namespace = namespace;
        this.onceOrder = onceOrder;
        this.orderParam = orderParam;
        this.mHandler = mHandler;
    }

    public void getOrderCardBuyInfo() {
        WebServiceUtils.call(pay, namespace,
                onceOrder, orderParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            //获取请求的结果
                            String cardResult = result.toString();
                            //获取请求的结果数据
                            String cardStr = cardResult.substring(cardResult.indexOf("=") + 1, cardResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(cardStr);
                                String ret = jsonObject.getString("ret");
                                if (ret.equals("0")) {
                                    // "data" must be an array here. A reply whose "data" is an
                                    // object or missing throws into the catch.
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    List<OrderCardBean> cardBeanList = new ArrayList<>();
                                    // Each entry needs all eight keys, because getString throws on
                                    // a missing one. A single incomplete entry drops the whole
                                    // list, not just that entry.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        String real_title = object.getString("real_title");
                                        String cover = object.getString("cover");
                                        String quantity = object.getString("quantity");
                                        String price = object.getString("price");
                                        String goods_id = object.getString("goods_id");
                                        String fixed_price = object.getString("fixed_price");
                                        String title = object.getString("title");
                                        String type = object.getString("type");
                                        // The argument order differs from the read order: ret
                                        // comes first, and cover, read second, is passed last,
                                        // after type.
                                        OrderCardBean orderCardBean = new OrderCardBean(ret, real_title, quantity, price, goods_id, fixed_price, title, type, cover);
                                        cardBeanList.add(orderCardBean);
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = ORDER_BUY;
                                    msg.obj = cardBeanList;
                                    // Empty "data" still sends ORDER_BUY, with an empty list.
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = ORDER_NOT;
                                    msg.obj = ret;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                // Parse errors send nothing.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The object is the exception's toString text, not ret, so a receiver that
                        // compares it with "1" or "0" will not match.
                        mHandler.obtainMessage(ORDER_NOT, e.toString()).sendToTarget();
                    }
                });
    }
}
