/*
 * Fetches a transaction list with one SOAP call through WebServiceUtils.call and posts it to a
 * Handler. The JSON part is cut from the SoapObject text. When ret is "0", each 'data' element is
 * mapped by Gson to TransactionBean.DataBean; any other ret sends the 'total' string. The source
 * given to the constructor picks success code 1 or 3, and failures use 2. A JSONException is
 * printed and nothing is sent.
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

public class ReFoundMoneyInfo {

    private String transaction;
    private String namespace;
    private String getTransactionList;
    private SimpleArrayMap<String, String> detailParam;
    private Handler mHandler;

    /**
     * What codes shared with the receiving Handler are 1 for a list from source 1, 3 for a list
     * from source 3, and 2 for a failure string.
     */
    private static final int TRANS_SUCCESS = 1;
    private static final int TRANS_FALIS = 2;
    private static final int TRANS_SUCCESS2 = 3;
    /**
     * Set by the constructor; only 1 and 3 choose a success code.
     */
    private int source = -1;
    public ReFoundMoneyInfo(String transaction, String namespace, String getTransactionList, SimpleArrayMap<String, String> detailParam, Handler mHandler,int source ) {
        this.transaction = transaction;
        this.namespace = namespace;
        this.getTransactionList = getTransactionList;
        this.detailParam = detailParam;
        this.mHandler = mHandler;
        this.source =source;
    }

    public void getReFoundMoneyInfo() {
        WebServiceUtils.call(transaction, namespace, getTransactionList, detailParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String foundResult = result.toString();
                    // the JSON payload sits between the first '=' and the last ';' of the SOAP text
                    String checkStr = foundResult.substring(foundResult.indexOf("=") + 1, foundResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(checkStr);
                        String ret = jsonObject.getString("ret");
                        // 'total' is read before ret is checked, so a reply without it throws
                        // JSONException and nothing is sent, even on success.
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            List<TransactionBean.DataBean> dataBeanList = new ArrayList<>();
                            // Each element is turned back into text and parsed by Gson; an empty
                            // 'data' array still sends an empty list.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(TransactionBean.DataBean.class).getType();
                                TransactionBean.DataBean dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            // Message.obtain starts what at 0, so any source other than 1 or 3,
                            // e.g. 2, posts the list with what 0.
                            if (source ==1 )msg.what = TRANS_SUCCESS;
                            if (source ==3 )msg.what = TRANS_SUCCESS2;
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg1 = Message.obtain();
                            msg1.what = TRANS_FALIS;
                            // On failure obj is the 'total' string, so the Handler must check what
                            // before casting obj to a list.
                            msg1.obj = total;
                            mHandler.sendMessage(msg1);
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
