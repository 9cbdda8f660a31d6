/*
 * Sends one request through WebServiceUtils.call with the constructor's values and parameter map.
 * It takes the JSON out of the SOAP result text and forwards its ret string to the Handler under
 * what = 2. The Handler processes the message on its own Looper thread.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MissPassCheckInfo {
    private String sendCode;
    private String namespace;
    private String verifyCode;
    private SimpleArrayMap<String, String> codeParam;
    private Handler mHandler;
    /**
     * The receiving Handler recognises this reply by what = 2. Another sender using 2 on the same
     * Handler would be read as this reply.
     */
    private static final int VERFITY_CODE = 0X02;

    public MissPassCheckInfo(String sendCode, String namespace, String verifyCode, SimpleArrayMap<String, String> codeParam, Handler mHandler) {
        this.sendCode = sendCode;
        this.namespace = namespace;
        this.verifyCode = verifyCode;
        this.codeParam = codeParam;
        this.mHandler = mHandler;
    }

    public void getMissPassCheckInfo() {
        WebServiceUtils.call(sendCode, namespace, verifyCode, codeParam,
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            // the JSON payload sits between the first '=' and the last ';' of the SOAP result
                            String codeResult = result.toString();
                            // Example: result text like R{out={"ret":"0"}; } gives codeString
                            // {"ret":"0"}.
                            String codeString = codeResult.substring(codeResult.indexOf("=") + 1,
                                    codeResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(codeString);
                                String ret = jsonObject.getString("ret");

                                // ret is forwarded unchecked, so success and error codes alike
                                // arrive under what = 2 and the handler decides from obj.
                                Message msg = Message.obtain();
                                msg.what = VERFITY_CODE;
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
