/*
 * Makes one web-service call with the four stored constructor values and reports the outcome to a
 * Handler. The success callback extracts the JSON text and reads both "ret" and "msg". A ret of
 * "0" is posted with what 1 and the ret string. Any other non-empty ret is posted with what 2 and
 * the server's message text. A failed call shows a toast instead of posting a message.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.torriren.familys.Myapp;
import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpdateChildInfo {
    private String appLogin;
    private String namespace;
    private String updateChild;
    private SimpleArrayMap<String, String> childParam;
    private android.os.Handler mHandler;
    /**
     * Code 1 carries the ret string; code 2 carries the msg text from the reply.
     */
    private static final int PERSON_SUCCESS = 1;
    private static final int PERSON_FAILS = 2;

    public UpdateChildInfo(String appLogin, String namespace, String updateChild, SimpleArrayMap<String, String> childParam, android.os.Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updateChild = updateChild;
        this.childParam = childParam;
        this.mHandler = mHandler;
    }

    public void getUpdateChildInfo() {
       WebServiceUtils.call(appLogin, namespace, updateChild, childParam, new WebServiceUtils.Response() {
           @Override
           public void onSuccess(SoapObject result) {
               if(result!=null){
                   String sexResult = result.toString();
                   // The JSON is the text from just after the first '=' to the last ';' of the
                   // reply's string form.
                   String sexStr = sexResult.substring(sexResult.indexOf("=") + 1, sexResult.lastIndexOf(";"));

                   try {
                       JSONObject jsonObject = new JSONObject(sexStr);
                       String ret = jsonObject.getString("ret");
                       // Read with getString, so "msg" is required even on success. A reply that
                       // lacks it throws JSONException and nothing is sent.
                       String msgContent = jsonObject.getString("msg");
                       // An empty ret sends nothing, leaving the handler without a reply.
                       if(!TextUtils.isEmpty(ret)){
                          if(ret.equals("0")){
                              Message msg = Message.obtain();
                              msg.what = PERSON_SUCCESS;
                              msg.obj = ret;
                              mHandler.sendMessage(msg);

                          }else{
                              Message msg = Message.obtain();
                              msg.what = PERSON_FAILS;
                              // The failure payload is the server's message text, not the ret
                              // code.
                              msg.obj = msgContent;
                              mHandler.sendMessage(msg);

                          }
                       }

                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }

           @Override
           public void onError(Exception e) {
               // Only this path reports a network failure to the user; the handler gets no message
               // for it.
               Toast.makeText(Myapp.getContext(),"您的网络出现问题了哦！请检查您的网络!",Toast.LENGTH_SHORT).show();
           }
       });
    }


}
