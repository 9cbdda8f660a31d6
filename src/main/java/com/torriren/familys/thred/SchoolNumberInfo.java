/*
 * Sends numberParam to the service named by appLogin, namespace and kinderByNumber, and reads ret
 * and msg from the JSON cut out of the SOAP result. When ret is "0", the data object is parsed by
 * Gson into one SchoolBean.DataBean and posted with what 1. Any other non-empty ret posts the msg
 * text with what 2. An empty ret, a null result, a JSON error or a call error sends nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.SchoolBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SchoolNumberInfo {


    /**
     * Both codes are private, so the receiver must match the literal values 1 and 2.
     */
    private static final int SCHOOL_SUCCESS = 1;
    private static final int SCHOOL_FAILS = 2;
    private  String appLogin;
    private String namespace;
    private String kinderByNumber;
    private SimpleArrayMap<String, String> numberParam;
    private Handler mHandler;

    public SchoolNumberInfo(String appLogin, String namespace, String kinderByNumber, SimpleArrayMap<String, String> numberParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.kinderByNumber = kinderByNumber;
        this.numberParam = numberParam;
        this.mHandler = mHandler;
    }

    public void getSchoolNumber(){
        WebServiceUtils.call(appLogin, namespace, kinderByNumber, numberParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String numberResult = result.toString();
                    String numberStr = numberResult.substring(numberResult.indexOf("=") + 1, numberResult.lastIndexOf(";"));
                    // Gson is built before parsing but is used only in the ret "0" branch.
                    Gson gson=new Gson();
                    try {
                        JSONObject jsonObject=new JSONObject(numberStr);
                        String ret = jsonObject.getString("ret");
                        // msg is read before the branch, so a missing msg aborts even a successful
                        // reply, with no message sent.
                        String msgContent = jsonObject.getString("msg");
                        // An empty ret matches neither branch, so nothing is posted.
                        if(!TextUtils.isEmpty(ret)){
                            if(ret.equals("0")){
                                // data must be a JSON object, not an array; getJSONObject throws
                                // otherwise, and the whole reply is then dropped.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String toString = data.toString();
                                // This Type is just the DataBean class.
                                Type type = TypeToken.get(SchoolBean.DataBean.class).getType();
                               SchoolBean.DataBean dataBean = gson.fromJson(toString, type);
                                Message msg=Message.obtain();
                                msg.what=SCHOOL_SUCCESS;
                                msg.obj=dataBean;
                                mHandler.sendMessage(msg);
                            }else{
                                Message msg=Message.obtain();
                                msg.what=SCHOOL_FAILS;
                                // On failure the receiver gets the server's msg text, not ret.
                                msg.obj=msgContent;
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed and nothing is posted.
                        e.printStackTrace();
                    }
                }
            }

            // Call errors are ignored, so mHandler gets no message for them.
            @Override
            public void onError(Exception e) {

            }
        });
    }
}
