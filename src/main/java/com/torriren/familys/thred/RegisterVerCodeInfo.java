/*
 * Sends codeParam to the service named by sendCode, namespace and verifyCode, and posts the
 * server's ret text to mHander with what VERFITY_CODE. The constructor stores the arguments, and
 * getRegisterVerCodeInfo starts the call. A null result, a JSON error or a call error sends
 * nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RegisterVerCodeInfo {


    /**
     * Public so that the receiving Handler can match msg.what against it, which is 1 here.
     */
    public static final int VERFITY_CODE = 1;
    private String sendCode;
    private String namespace;
    private String verifyCode;
    private SimpleArrayMap<String, String> codeParam;
    private Handler mHander;

    public RegisterVerCodeInfo(String sendCode, String namespace, String verifyCode, SimpleArrayMap<String, String> codeParam, Handler mHander) {
        this.sendCode = sendCode;
        this.namespace = namespace;
        this.verifyCode = verifyCode;
        this.codeParam = codeParam;
        this.mHander = mHander;
    }


    public void getRegisterVerCodeInfo(){
        WebServiceUtils.call(sendCode, namespace, verifyCode, codeParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                // A null result skips parsing and posts nothing.
                if (result != null) {
                    String codeResult = result.toString();
                    // Keeps the text between the first '=' and the last ';', for example
                    // {"ret":"0"} from r{v={"ret":"0"}; }.
                    String codeString = codeResult.substring(codeResult.indexOf("=") + 1, codeResult.lastIndexOf(";"));
                    try {
                        JSONObject objs = new JSONObject(codeString);
                        String ret = objs.getString("ret");
                        Message msg=Message.obtain();
                        msg.what=VERFITY_CODE;
                        msg.obj=ret;
                        mHander.sendMessage(msg);
                    } catch (JSONException e) {
                        // A parse failure is only printed, so the receiver gets no reply.
                        e.printStackTrace();
                    }
                }
            }

            // Call errors are ignored, so mHander gets no message for them.
            @Override
            public void onError(Exception e) {

            }
        });
    }
}
