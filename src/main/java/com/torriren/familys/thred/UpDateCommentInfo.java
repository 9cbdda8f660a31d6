/*
 * Makes one web-service call with the four stored constructor values and reports the server's ret
 * code to a Handler. The success callback extracts the JSON text and reads "ret". It posts every
 * parsed reply, whatever its ret, with what 2, which leaves the handler to decide success. A null
 * reply, unparsable text or a failed call posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpDateCommentInfo {
    private String order;
    private String namespace;
    private String orderStateChange;
    private SimpleArrayMap<String, String> upParam;
    private Handler mHandler;
    /**
     * A single code for every outcome; the ret string in msg.obj tells success from failure.
     */
    private static final int GOOD_COMMUNT = 2;

    public UpDateCommentInfo(String order, String namespace, String orderStateChange, SimpleArrayMap<String, String> upParam, Handler mHandler) {
        this.order = order;
        this.namespace = namespace;
        this.orderStateChange = orderStateChange;
        this.upParam = upParam;
        this.mHandler = mHandler;
    }

    public void getUpDateCommentInfo(){
        WebServiceUtils.call(order, namespace, orderStateChange, upParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if(result!=null){
                    String orderResult = result.toString();
                    // Takes the text between the first '=' and the last ';' of the reply string.
                    // That JSON must contain "ret", or JSONException is thrown and nothing is
                    // sent.
                    String orderStr = orderResult.substring(orderResult.indexOf("=") + 1, orderResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(orderStr);
                        String ret = jsonObject.getString("ret");
                        Message msg = Message.obtain();
                        msg.what = GOOD_COMMUNT;
                        msg.obj =ret;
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
