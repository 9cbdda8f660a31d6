/*
 * Posts an article comment through one remote web-service call and forwards the server's "ret"
 * code to a Handler. The constructor stores the call's names, the parameter map and the Handler.
 * getArtCommuntInfo runs WebServiceUtils.call, and on success the callback parses JSON out of the
 * SOAP result text and sends "ret" with what = 1.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ArtCommuntInfo {
    private Handler mHandler;
    /**
     * what code for the only message this class sends, which the Handler matches on.
     */
    private static final int ART_SUCCESS = 1;
    private String comment;
    private String namespace;
    private String addComment;
    private SimpleArrayMap<String, String> communtParam;

    public ArtCommuntInfo(String comment, String namespace, String addComment, SimpleArrayMap<String, String> communtParam, Handler mHandler) {
        this.comment = comment;
        this.namespace = namespace;
        this.addComment = addComment;
        this.communtParam = communtParam;
        this.mHandler = mHandler;
    }

    public void getArtCommuntInfo() {
        WebServiceUtils.call(comment, namespace, addComment, communtParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // The next line slices this text; for res={"ret":"0"}; it keeps index 4 up to
                    // the last ";", giving {"ret":"0"}. If there is no ";", substring throws
                    // outside the JSONException catch.
                    String commentResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String commentStr = commentResult.substring(commentResult.indexOf("=") + 1, commentResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(commentStr);
                        // A reply missing "ret" throws JSONException and skips the message; a
                        // number such as 0 becomes "0".
                        String ret = jsonObject.getString("ret");
                        // obj carries the ret string, so the Handler must cast it back to String.
                        Message msg = Message.obtain();
                        msg.what = ART_SUCCESS;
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
