/*
 * Sends param to the service named by appLogin, namespace and checkPhone, then posts only the
 * server's ret text to handler with what CHECK_CODE. The constructor stores the arguments, and
 * getRegisterCkeckInfo starts the call. A null result, a JSON error or a call error all end with
 * no message.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RegisterCheckInfo {
    /**
     * Public so that the receiving Handler can match msg.what against it, which is 3 here.
     */
    public static final int CHECK_CODE = 3;
    private String appLogin;
    private String namespace;
    private String checkPhone;
    private SimpleArrayMap<String, String> param;
    private Handler handler;

    public RegisterCheckInfo(String appLogin, String namespace, String checkPhone, SimpleArrayMap<String, String> param, Handler handler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.checkPhone = checkPhone;
        this.param = param;
        this.handler = handler;
    }
    //检查手机号是否已经被注册
    public void getRegisterCkeckInfo(){
        WebServiceUtils.call(appLogin, namespace, checkPhone, param, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                // A null result skips all parsing and sends nothing.
                if (result != null){
                    String checkResult= result.toString();
                    // Keeps the text between the first '=' and the last ';', for example
                    // {"ret":"1"} from r{v={"ret":"1"}; }.
                    String checkStr=checkResult.substring(checkResult.indexOf("=")+1,checkResult.lastIndexOf(";"));
                    try {
                        JSONObject objs = new JSONObject(checkStr);
                        String ret = objs.getString("ret");
                        Message msg=Message.obtain();
                        msg.what=CHECK_CODE;
                        msg.obj=ret;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        // A parse failure is only printed, and handler receives nothing.
                        e.printStackTrace();
                    }
                }
            }

            // Call errors are ignored, so handler is not told when the request fails.
            @Override
            public void onError(Exception e) {

            }
        });
    }



}
