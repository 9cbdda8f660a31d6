/*
 * Sends an order-state change that deletes an order and reports the server's ret on the default
 * EventBus as an OrderBean. Every parsed ret is posted, success or refusal, and subscribers decide
 * what it means. A call error shows a toast through the stored Context. A malformed reply or a
 * missing "ret" posts nothing.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.OrderBean;
import com.torriren.familys.http.ExceptionHelper;
import com.torriren.familys.http.WebServiceUtils;
import com.torriren.familys.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//删除订单
public class OrderDeleteInfo {
    private String order, namespace;
    private String orderStateChange;
    private SimpleArrayMap<String, String> deleteParam;
    private Context context;

    public OrderDeleteInfo(String order, String namespace, String orderStateChange, SimpleArrayMap<String, String> deleteParam, Context context) {
        this.order = order;
        this.namespace = namespace;
        this.orderStateChange = orderStateChange;
        this.deleteParam = deleteParam;
        this.context = context;
    }

    public void getOrderDeleteInfo() {
        WebServiceUtils.call(order, namespace,
                orderStateChange, deleteParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            //获取请求的结果
                            String deleteResult = result.toString();
                            //获取请求的结果数据
                            String deleteStr = deleteResult.substring(deleteResult.indexOf("=") + 1, deleteResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(deleteStr);
                                String ret = jsonObject.getString("ret");
                                // Posting happens on the web-service callback's thread. The thread
                                // a subscriber runs on depends on its own ThreadMode.
                                EventBus.getDefault().post(new OrderBean(ret));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // ExceptionHelper turns the exception into text using the Context, so the
                        // Context passed in must still be able to show a toast when the call
                        // fails.
                        Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                    }
                });
    }
}
