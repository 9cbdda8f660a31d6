/*
 * Fetches card records through WebServiceUtils.call and posts them to the Handler. The JSON cut
 * from the SOAP result's string is read for ret and total. When ret is "0", each element of data
 * is converted by Gson into a CardBean.DataBean and the list is sent under LOAN_SUCCESS. Otherwise
 * total is sent under LOAN_FAIL.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.CardBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//图书证信息
public class MyLoanBuyInfo {
    /**
     * what code for a List of CardBean.DataBean.
     */
    private static final int LOAN_SUCCESS = 1;
    /**
     * what code for any ret other than "0"; obj is the total string.
     */
    private static final int LOAN_FAIL = 2;
    private String bookMsg;
    private String namespace;
    private String bookLibrary;
    private SimpleArrayMap<String, String> cardParam;
    private Handler mHandler;

    public MyLoanBuyInfo(String bookMsg, String namespace, String bookLibrary, SimpleArrayMap<String, String> cardParam,
                         Handler mHandler) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.bookLibrary = bookLibrary;
        this.cardParam = cardParam;
        this.mHandler = mHandler;
    }

    public void getMyLoanBuyInfo() {
        WebServiceUtils.call(bookMsg, namespace, bookLibrary, cardParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String cardResult = result.toString();
                    String cardStr = cardResult.substring(cardResult.indexOf("=") + 1, cardResult.lastIndexOf(";"));

                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(cardStr);
                        String ret = jsonObject.getString("ret");
                        // Read before the ret check, so total is required on both paths.
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<CardBean.DataBean> dataBeanList = new ArrayList<>();
                            // Each element is turned back into text and parsed by Gson, so
                            // DataBean's field names must match the JSON keys for values to be
                            // filled.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                // Builds the same Type on every pass; the result does not depend
                                // on i.
                                final Type type = TypeToken.get(CardBean.DataBean.class).getType();
                                CardBean.DataBean dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = LOAN_SUCCESS;
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = LOAN_FAIL;
                            // Unlike the success path, obj here is a String, so the receiver must
                            // cast according to what.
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
