/*
 * Adds a comment through one remote web-service call and passes the server's "ret" code back to
 * the caller's Handler. The constructor stores the call's names, the parameter map and the
 * Handler. getActritCommentInfo then calls WebServiceUtils.call with a Response callback. On
 * success, that callback cuts a JSON object out of the SOAP result text, reads "ret" and posts it
 * as a message with what = 1.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 添加评论
 */

public class ActritCommentInfo {
    /**
     * Receives the outcome message; it must not be null by the time onSuccess runs, because
     * sendMessage is called on it directly.
     */
    private Handler mHandler;
    private static final int STAR_SUCCESS = 1;
    private String comment;
    private String namespace;
    private String addComment;
    private SimpleArrayMap<String, String> communtParam;

    public ActritCommentInfo(String comment, String namespace, String addComment, SimpleArrayMap<String, String> communtParam, Handler mHandler) {
        this.comment = comment;
        this.namespace = namespace;
        this.addComment = addComment;
        this.communtParam = communtParam;
        this.mHandler = mHandler;
    }

    /**
     * Returns nothing; the caller learns the outcome only from the message posted to mHandler.
     */
    public void getActritCommentInfo() {
        WebServiceUtils.call(comment, namespace, addComment, communtParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // The next line slices this text; for res={"ret":"0"}; the "=" sits at index
                    // 3, so the slice runs from 4 to just before the last ";", giving {"ret":"0"}.
                    // Text with no ";" makes lastIndexOf return -1 and substring throw, and the
                    // JSONException handler below does not catch that.
                    String commentResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String commentStr = commentResult.substring(commentResult.indexOf("=") + 1, commentResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(commentStr);
                        // getString throws JSONException when "ret" is absent, so no message is
                        // sent; a numeric ret comes back as text, e.g. 0 becomes "0".
                        String ret = jsonObject.getString("ret");
                        // Message.obtain takes a pooled message; sendMessage queues it for the
                        // Handler's thread with the ret string in obj.
                        Message msg = Message.obtain();
                        msg.what = STAR_SUCCESS;
                        msg.obj = ret;
                        mHandler.sendMessage(msg);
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
