/*
 * Calls a remote SOAP service once with the stored arguments, cuts a JSON object out of the reply
 * text, and converts its "data" array into a list of ReadBean.DataBean. The list is posted to the
 * caller's Handler. The constructor only stores values, and getBorrowEndInfo starts the call. The
 * Response callback does all the parsing and posting. A reply whose "ret" is "0" posts the list
 * under a message code chosen by source; any other "ret" posts the "total" text under code 2.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.ReadBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 获取我借的图书历史的接口
 */

public class BorrowEndInfo {

    private String lend;
    private String namespace;
    private SimpleArrayMap<String, String> endParam;
    private String lendList;
    private Handler mHandler;

    private static final int STAR_SUCCESS = 1;
    private static final int STAR_FAIL = 2;
    private static final int STAR_SUCCESS2 = 3;

    /**
     * Selects the success message code: only 1 or 3 are copied into msg.what, and the default -1
     * matches neither.
     */
    private int source = -1;

    public BorrowEndInfo(String lend, String namespace, String lendList,
                         SimpleArrayMap<String, String> endParam, Handler mHandler,
                         int source) {
        this.lend = lend;
        this.namespace = namespace;
        this.endParam = endParam;
        this.lendList = lendList;
        this.mHandler = mHandler;
        this.source = source;
    }

    public void getBorrowEndInfo() {
        // The four stored values are passed in this order; onSuccess or onError runs when the call
        // completes.
        WebServiceUtils.call(lend, namespace, lendList, endParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String lendResult = result.toString();
                    // Keeps the text between the first '=' and the last ';', so "x={...};" yields
                    // "{...}". With no '=' the slice starts at index 0; with no ';' substring
                    // throws StringIndexOutOfBoundsException, which the JSONException catch does
                    // not handle.
                    String lendStr = (lendResult.substring(lendResult.indexOf("=") + 1, lendResult.lastIndexOf(";")));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(lendStr);
                        String ret = jsonObject.getString("ret");
                        // This is read before ret is checked, so a reply without "total" throws
                        // JSONException and posts no message, even when ret is "0".
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");

                            List<ReadBean.DataBean> dataBeanList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                // Each element is written back to text so Gson can bind it to
                                // DataBean. A non-object element makes getJSONObject throw, which
                                // ends in the catch with nothing posted.
                                String toString = object.toString();

                                Type type = TypeToken.get(ReadBean.DataBean.class).getType();
                                ReadBean.DataBean dataBean = gson.fromJson(toString, type);

                                dataBeanList.add(dataBean);
                            }

                            Message msg = Message.obtain();

                            // If source is neither 1 nor 3, msg.what keeps the zero that
                            // Message.obtain() starts with, but the list is still sent.
                            if (source == STAR_SUCCESS) {
                                msg.what = STAR_SUCCESS;
                                Log.i("tag-s", String.valueOf(source));
                            }

                            if (source == STAR_SUCCESS2) {
                                msg.what = STAR_SUCCESS2;
                                Log.i("tag-+s", String.valueOf(source));
                            }

                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = STAR_FAIL;
                            // On failure obj holds the total string rather than a list, so a
                            // receiver must check what before casting obj.
                            msg.obj = total;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
