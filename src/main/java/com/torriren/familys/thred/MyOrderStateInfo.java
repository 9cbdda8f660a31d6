/*
 * Calls a web service with the caller's parameters and turns its reply into a list of
 * MyGoodBean.DataBean items for the caller's Handler. The reply text is cut down to its JSON part,
 * and "ret" picks the branch. On "0", Gson maps each entry of "data", and the message code echoes
 * the source given to the constructor. Any other ret sends ORDER_FAIL with "total" as the object.
 * A call error shows a toast through the stored Context and does not message the Handler.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.MyGoodBean;
import com.torriren.familys.http.ExceptionHelper;
import com.torriren.familys.http.WebServiceUtils;
import com.torriren.familys.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MyOrderStateInfo {
    /**
     * Message codes: a source of 1 or 2 is echoed back as the success code, so the receiving
     * Handler can tell which screen asked by reading what; 3 marks a refused reply.
     */
    private static final int ORDER_CODE = 1;
    private static final int ORDER_CODE2 = 2;
    private static final int ORDER_FAIL = 3;
    private String order, namespace;
    private String orderList;
    private SimpleArrayMap<String, String> orderParam;
    private Handler mHandler;
    private Context context;

    public MyOrderStateInfo(String order, String namespace, String orderList, SimpleArrayMap<String, String> orderParam, Handler mHandler, Context context,int source) {
        this.order = order;
        this.namespace = namespace;
        this.orderList = orderList;
        this.orderParam = orderParam;
        this.mHandler = mHandler;
        this.context = context;
        this.source=source;
    }
    /**
     * The -1 initializer runs before the constructor body, and the constructor then always
     * overwrites it with the caller's value.
     */
    private int source = -1;
    public void getMyOrderStateInfo() {
        WebServiceUtils.call(order, namespace, orderList, orderParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    //获取请求的结果
                    String orderResult = result.toString();
                    //获取请求的结果数据
                    String orderStr = orderResult.substring(orderResult.indexOf("=") + 1, orderResult.lastIndexOf(";"));
                    Gson gson = new Gson();
                    try {
                        // orderStr is the text between the first '=' and the last ';' of the
                        // reply. For example, R{a={"ret":"0"}; } gives {"ret":"0"}. A reply with
                        // no ';' makes lastIndexOf return -1, so substring throws an exception
                        // that the JSONException catch does not handle.
                        JSONObject jsonObject = new JSONObject(orderStr);
                        String ret = jsonObject.getString("ret");
                        // A reply without "total" gives "" here, so the list still goes out.
                        String total = jsonObject.optString("total");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<MyGoodBean.DataBean> myGoodBeanData = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(MyGoodBean.DataBean.class).getType();
                                MyGoodBean.DataBean myGoodBean = gson.fromJson(toString, type);
                                myGoodBeanData.add(myGoodBean);
                            }
                            Message msg = Message.obtain();
                            // A source other than 1 or 2 leaves what at 0, the value a freshly
                            // obtained Message carries.
                            if(source == ORDER_CODE){
                                msg.what = ORDER_CODE;
                            }
                            if(source == ORDER_CODE2){
                                msg.what = ORDER_CODE2;
                            }
                            msg.obj = myGoodBeanData;
                            // An empty "data" array still sends ORDER_CODE or ORDER_CODE2, with an
                            // empty list as the object.
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = ORDER_FAIL;
                            msg.obj = total;
                            mHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        // A malformed reply, or a missing "ret" or "data", ends here, and nothing
                        // reaches the Handler.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Exception e) {
                // Call errors go only to a toast; the Handler gets no message for them.
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }
        });
    }

}
