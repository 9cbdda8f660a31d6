/*
 * Loads a list of transaction records and delivers it to a Handler. getTransationInfo calls the
 * web service with the stored parameters. On success it extracts the JSON text and reads "ret" and
 * "total". On ret "0" it converts each element of the "data" array into a
 * TransactionBean.DataBean. The constructor's source value picks the success code the handler
 * sees, so one handler can tell two callers apart.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.TransactionBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 获取交易明细
 */
public class TransationInfo {
    private String transaction;
    private String namespace;
    private String getTransactionList;
    private SimpleArrayMap<String, String> transParam;
    private android.os.Handler mHandler;
    /**
     * Selects the success code: 1 sends what 1, 3 sends what 3, and any other value leaves what at
     * the 0 that Message.obtain starts with.
     */
    private int source = -1;
    /**
     * Replaced by a new list on each successful reply, so a list already handed to the handler is
     * not changed by a later call.
     */
    private List<TransactionBean.DataBean> dataBeanList;
    /**
     * Codes 1 and 3 carry the List of DataBean, code 2 carries the total string.
     */
    private static final int TRANS_SUCCESS = 1;
    private static final int TRANS_FALIS = 2;
    private static final int TRANS_SUCCESS2 = 3;

    public TransationInfo(String transaction, String namespace, String getTransactionList, SimpleArrayMap<String, String> transParam, android.os.Handler mHandler, int source) {
        this.transaction = transaction;
        this.namespace = namespace;
        this.getTransactionList = getTransactionList;
        this.transParam = transParam;
        this.mHandler = mHandler;
        this.source = source;
    }

    public void getTransationInfo() {
        WebServiceUtils.call(transaction, namespace, getTransactionList, transParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                String transResult;
                String transStr;
                if (result != null) {
                    transResult = result.toString();
                    transStr = transResult.substring(transResult.indexOf("=") + 1, transResult.lastIndexOf(";"));
                    try {
                        TransactionBean.DataBean dataBean;
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(transStr);
                        String ret = jsonObject.getString("ret");
                        // total is required: a reply without it throws JSONException here even
                        // when ret is "0", and nothing is sent.
                        String total = jsonObject.getString("total");
                        // 获取数据成功
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            dataBeanList = new ArrayList<>();
                            // 解析数据
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                // Each array element is serialized again and parsed by Gson into
                                // one DataBean, keeping the server's order. An empty array yields
                                // an empty list that is still sent.
                                Type type = TypeToken.get(TransactionBean.DataBean.class).getType();
                                dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();

                            // Example: source 3 with two records sends what 3 and a two-element
                            // list; source 2 would send what 0 with the same list.
                            if (source == 1) {
                                msg.what = TRANS_SUCCESS;
                            }
                            if (source == 3) {
                                msg.what = TRANS_SUCCESS2;
                            }

                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = TRANS_FALIS;
                            // The failure payload is the total field, not ret.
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
