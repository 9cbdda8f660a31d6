/*
 * Sends one web-service request through WebServiceUtils.call, using the values and parameter map
 * given to the constructor. It reads the "ret" field from the JSON inside the SOAP reply and hands
 * it to the caller's Handler as a message with what = 1. The Handler handles the message on its
 * own Looper thread, whichever thread runs onSuccess, so the receiver can touch its UI there. Each
 * call to getGoodCommuntInfo starts a new request.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GoodCommuntInfo {
    private String comment;
    private Handler mHandler;
    private String namespace;
    private String addComment;
    private SimpleArrayMap<String, String> communtParam;
    private static final int GOOD_SUCCESS = 1;

    public GoodCommuntInfo(String comment, String namespace, String addComment, SimpleArrayMap<String, String> communtParam, Handler mHandler) {
        this.comment = comment;
        this.namespace = namespace;
        this.addComment = addComment;
        this.communtParam = communtParam;
        this.mHandler = mHandler;
    }

    public void getGoodCommuntInfo() {
        WebServiceUtils.call(comment, namespace, addComment, communtParam,
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            // the JSON payload sits between the first '=' and the last ';' of the SOAP result
                            String comResult = result.toString();
                            // Example: for result text like R{out={"ret":"0"}; } the first '='
                            // follows out and the last ';' follows the closing brace, so comStr is
                            // {"ret":"0"}.
                            String comStr = comResult.substring(comResult.indexOf("=") + 1, comResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(comStr);
                                String ret = jsonObject.getString("ret");
                                // Every ret value, success or not, is sent under the same what
                                // code, so the handler must read obj to tell outcomes apart.
                                Message msg = Message.obtain();
                                msg.what = GOOD_SUCCESS;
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
