/*
 * Fetches one page of a saved-items list through a remote web-service call and hands the parsed
 * rows or a failure value to a Handler. The constructor stores the call's names, the parameter
 * map, the Handler and a source code chosen by the caller. getAddListInfo runs
 * WebServiceUtils.call. On success it cuts JSON out of the SOAP text and reads "ret" and "total".
 * When ret is "0" it turns each "data" element into a MySaveBean.DataBean and posts the list under
 * the caller's source code; otherwise it posts total with what = 2.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.MySaveBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AddListInfo {
    private Handler mHandler;
    private static final int SAVE_SUCCESS = 1;
    /**
     * what code for the failure message, whose obj is the "total" string rather than a list.
     */
    private static final int SAVE_FAIL = 2;
    /**
     * Callers pass this or SAVE_SUCCESS_MORE as source, and the success message is tagged with the
     * same value, so one Handler can tell a refresh from a load-more.
     */
    public static final int SAVE_SUCCESS_REFRESH = 3;
    public static final int SAVE_SUCCESS_MORE = 4;
    private String goodsuser;
    private String namespace;
    private String getList;
    private SimpleArrayMap<String, String> listParam;
    /**
     * Copied into msg.what on success; only 3 and 4 are matched.
     */
    private int source = -1;

    public AddListInfo(String goodsuser, String namespace, String getList, SimpleArrayMap<String, String> listParam, Handler mHandler,
                       int source) {
        this.goodsuser = goodsuser;
        this.namespace = namespace;
        this.getList = getList;
        this.listParam = listParam;
        this.mHandler = mHandler;
        this.source = source;
    }

    public void getAddListInfo() {
        WebServiceUtils.call(goodsuser, namespace, getList, listParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // The next line slices this text; for res={"ret":"0","total":"2","data":[]};
                    // the slice runs from index 4 to just before the last ";". A missing ";" makes
                    // substring throw outside the JSONException catch.
                    String listResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String listStr = listResult.substring(listResult.indexOf("=") + 1, listResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(listStr);
                        String ret = jsonObject.getString("ret");
                        // Read before the ret check, so even a successful reply must contain
                        // "total", or JSONException skips all messages.
                        String total = jsonObject.getString("total");
                        // Only the exact string "0" counts as success; any other ret goes to the
                        // failure branch.
                        if (ret.equals("0")) {
                            // A missing "data" array throws JSONException and nothing is posted;
                            // an empty array yields an empty list that is still sent.
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<MySaveBean.DataBean> dataBeanList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                // Each element is written back to JSON text and mapped by Gson, so
                                // the DataBean fields must match the element's keys.
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(MySaveBean.DataBean.class)
                                        .getType();
                                MySaveBean.DataBean dataBean = gson.fromJson(toString,
                                        type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            // Two separate checks; if source is neither 3 nor 4, what stays at 0
                            // from Message.obtain, and the list is still posted.
                            if (source == SAVE_SUCCESS_REFRESH) {
                                msg.what = SAVE_SUCCESS_REFRESH;
                            }
                            if (source == SAVE_SUCCESS_MORE) {
                                msg.what = SAVE_SUCCESS_MORE;
                            }
                            // obj holds a List of MySaveBean.DataBean in the same order as the
                            // "data" array.
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = SAVE_FAIL;
                            // On failure the Handler receives total, not ret, in obj.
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
