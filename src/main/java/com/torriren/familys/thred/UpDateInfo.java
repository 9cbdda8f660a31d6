/*
 * Makes one web-service call with the four stored constructor values and forwards the server's ret
 * code to a Handler. The success callback slices the JSON out of the reply text and reads "ret".
 * It posts the ret string with what 6 for every ret value. A null reply, a JSON error or a failed
 * call posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpDateInfo {
    private String cart;
    private String namespace;
    private String cartAddUpdate;
    private SimpleArrayMap<String, String> upParam;
    private Handler mHandler;
    /**
     * Sent for every ret value, not only "0", so the handler must inspect the payload string.
     */
    private static final int UP_SUCCESS = 6;

    public UpDateInfo(String cart, String namespace, String cartAddUpdate, SimpleArrayMap<String, String> upParam, Handler mHandler) {
        this.cart = cart;
        this.namespace = namespace;
        this.cartAddUpdate = cartAddUpdate;
        this.upParam = upParam;
        this.mHandler = mHandler;
    }

    public void getUpDateInfo() {
       WebServiceUtils.call(cart, namespace, cartAddUpdate, upParam, new WebServiceUtils.Response() {
           @Override
           public void onSuccess(SoapObject result) {
               if(result!=null){
                   String upResult = result.toString();
                   // The text between the first '=' and the last ';' of the reply string is parsed
                   // as JSON; the reply needs a ';' for substring to succeed.
                   String upStr = upResult.substring(upResult.indexOf("=") + 1, upResult.lastIndexOf(";"));

                   try {
                       JSONObject jsonObject = new JSONObject(upStr);
                       String ret = jsonObject.getString("ret");
                       Message msg = Message.obtain();
                       msg.what = UP_SUCCESS;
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
