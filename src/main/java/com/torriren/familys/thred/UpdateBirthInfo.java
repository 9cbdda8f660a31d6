/*
 * Makes one web-service call with the four stored constructor values and reports the result code
 * to a Handler. The success callback extracts the JSON text from the reply and reads "ret". A ret
 * of "0" is posted with what 7, and any other non-empty ret with what 8. The ret string is the
 * payload in both cases. An empty ret, a null reply, a JSON error or a failed call posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpdateBirthInfo {
    private String appLogin;
    private String namespace;
    private String updateChildBirth;
    private SimpleArrayMap<String, String> birthParam;
    private android.os.Handler mHander;

    /**
     * Code 7 means ret was "0" and code 8 means any other non-empty ret; both carry the ret
     * string.
     */
    private static final int SEX_CHILD_BIRTH = 7;
    private static final int SEX_CHILD_FAIL = 8;

    public UpdateBirthInfo(String appLogin, String namespace, String updateChildBirth, SimpleArrayMap<String, String> birthParam, android.os.Handler mHander) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updateChildBirth = updateChildBirth;
        this.birthParam = birthParam;
        this.mHander = mHander;
    }

    public void getUpdateBirthInfo() {
        WebServiceUtils.call(appLogin, namespace, updateChildBirth, birthParam,new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                 if(result!=null){
                     String birthResult = result.toString();
                     // The text between the first '=' and the last ';' of the reply string is the
                     // JSON being parsed.
                     String birthStr = birthResult.substring(birthResult.indexOf("=") + 1, birthResult.lastIndexOf(";"));
                     try {
                         JSONObject jsonObject = new JSONObject(birthStr);
                         String ret = jsonObject.getString("ret");
                         // A reply whose ret is an empty string sends no message at all, so the
                         // handler waits without an answer.
                         if(!TextUtils.isEmpty(ret)){
                             if(ret.equals("0")){
                                 Message msg = Message.obtain();
                                 msg.what = SEX_CHILD_BIRTH;
                                 msg.obj  = ret;
                                 mHander.sendMessage(msg);
                             }else{
                                 // Example: ret "3" reaches this branch and the handler gets what
                                 // 8 with "3".
                                 Message msg = Message.obtain();
                                 msg.what = SEX_CHILD_FAIL;
                                 msg.obj  = ret;
                                 mHander.sendMessage(msg);
                             }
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
