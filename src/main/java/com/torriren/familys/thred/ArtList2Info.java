/*
 * Loads a page of comments through a remote web-service call and passes the parsed rows or a
 * failure value to a Handler. The constructor stores the call's names, the parameter map, the
 * Handler and a source code. getArtList2Info runs WebServiceUtils.call. On success it extracts
 * JSON from the SOAP text and reads "ret" and "total". When ret is "0" it maps each "data" element
 * to a CommuntListBean.DataBean and posts the list; otherwise it posts total with what = 3.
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

public class ArtList2Info {
    private Handler mHandler;
    /**
     * what code for the failure message, whose obj is the "total" string.
     */
    private static final int LIST_FAIL = 3;
    /**
     * Private, so callers must pass the literal 2 or 5 as source to get a tagged success message.
     */
    private static final int LIST_COMMUNT = 2;
    private static final int LIST_COMMUNT2 = 5;
    private String comment;
    private String namespace;
    private String getCommentList;
    private SimpleArrayMap<String, String> commentParam;
    /**
     * Copied into msg.what on success; only 2 and 5 are recognised.
     */
    private int source = -1;

    public ArtList2Info(String comment, String namespace, String getCommentList, SimpleArrayMap<String, String> commentParam, Handler mHandler,
                        int source) {
        this.comment = comment;
        this.namespace = namespace;
        this.getCommentList = getCommentList;
        this.commentParam = commentParam;
        this.mHandler = mHandler;
        this.source = source;
    }

    public void getArtList2Info() {
        WebServiceUtils.call(comment, namespace, getCommentList, commentParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // The next line slices this text; for res={"ret":"0","total":"1","data":[]};
                    // the slice runs from index 4 to just before the last ";". Text with no ";"
                    // makes substring throw outside the JSONException catch.
                    String commentResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String commentStr = commentResult.substring(commentResult.indexOf("=") + 1, commentResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(commentStr);
                        String ret = jsonObject.getString("ret");
                        // Read ahead of the ret check, so every reply, successful or not, must
                        // contain "total" or nothing is posted.
                        String total = jsonObject.getString("total");
                        // Success means ret is exactly "0"; anything else goes to the failure
                        // branch.
                        if (ret.equals("0")) {
                            List<CommuntListBean.DataBean> dataBeanList = new ArrayList<>();
                            // A missing "data" array throws JSONException; an empty one still
                            // yields an empty list that is posted.
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                // Each element is serialised back to text and mapped by Gson, so
                                // the DataBean fields must match the element's keys.
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(CommuntListBean.DataBean.class)
                                        .getType();
                                CommuntListBean.DataBean communtListBean = gson.fromJson(toString,
                                        type);
                                dataBeanList.add(communtListBean);
                            }
                            Message msg = Message.obtain();
                            // Any source other than 2 or 5 leaves what at 0 from Message.obtain,
                            // and the list is still sent.
                            if (source == LIST_COMMUNT) {
                                msg.what = LIST_COMMUNT;
                            }
                            if (source == LIST_COMMUNT2) {
                                msg.what = LIST_COMMUNT2;
                            }
                            // The List keeps the order of the "data" array.
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = LIST_FAIL;
                            // On failure obj carries total rather than ret.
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
