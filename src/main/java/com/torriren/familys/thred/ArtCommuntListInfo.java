/*
 * Loads a page of article comments through a remote web-service call and passes the parsed rows or
 * a failure value to a Handler. The constructor stores the call's names, the parameter map, the
 * Handler and a caller-chosen source code. getArtCommuntListInfo runs WebServiceUtils.call. On
 * success it extracts JSON from the SOAP text and reads "ret" and "total". When ret is "0" it maps
 * each "data" element to a CommuntListBean.DataBean and posts the list under the source code;
 * otherwise it posts total with what = 3.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ArtCommuntListInfo {
    private Handler mHandler;
    /**
     * what code for the failure message, whose obj is the "total" string.
     */
    private static final int ART_FAIL = 3;
    /**
     * Public so callers can pass it, or ART_COMMUNT2, as source; the success message then carries
     * the same value in what, letting one Handler tell the two requests apart.
     */
    public static final int ART_COMMUNT = 2;
    public static final int ART_COMMUNT2 = 5;
    private String comment;
    private String namespace;
    private String getCommentList;
    private SimpleArrayMap<String, String> commentParam;
    /**
     * Copied into msg.what on success; only 2 and 5 are matched.
     */
    private int source = -1;

    public ArtCommuntListInfo(String comment, String namespace, String getCommentList, SimpleArrayMap<String, String> commentParam, Handler mHandler,
                              int source) {
        this.comment = comment;
        this.namespace = namespace;
        this.getCommentList = getCommentList;
        this.commentParam = commentParam;
        this.mHandler = mHandler;
        this.source = source;
    }

    public void getArtCommuntListInfo() {
        WebServiceUtils.call(comment, namespace, getCommentList, commentParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // The next line slices this text; for res={"ret":"0","total":"1","data":[]};
                    // the slice runs from index 4 to just before the last ";". With no ";" in the
                    // text, substring throws outside the JSONException catch.
                    String commentResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String commentStr = commentResult.substring(commentResult.indexOf("=") + 1, commentResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(commentStr);
                        String ret = jsonObject.getString("ret");
                        // Read before ret is checked, so a successful reply without "total" still
                        // throws JSONException and posts nothing.
                        String total = jsonObject.getString("total");
                        // Only the exact string "0" is success; every other ret takes the failure
                        // branch.
                        if (ret.equals("0")) {
                            List<CommuntListBean.DataBean> dataBeanList = new ArrayList<>();
                            // A missing "data" array throws JSONException; an empty array still
                            // sends an empty list.
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // Each element is turned back into JSON text and mapped by Gson,
                                // so the keys must match the DataBean fields.
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(CommuntListBean.DataBean.class)
                                        .getType();
                                CommuntListBean.DataBean communtListBean = gson.fromJson(toString,
                                        type);
                                dataBeanList.add(communtListBean);
                            }
                            Message msg = Message.obtain();
                            // If source is neither 2 nor 5, neither branch runs and what stays at
                            // 0 from Message.obtain, yet the list is still posted.
                            if (source == ART_COMMUNT) {
                                msg.what = ART_COMMUNT;
                            }
                            if (source == ART_COMMUNT2) {
                                msg.what = ART_COMMUNT2;
                            }
                            // The List keeps the order of the "data" array.
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = ART_FAIL;
                            // On failure obj holds total, not ret.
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
