/*
 * Runs the registration request and reads ret from the JSON cut out of the SOAP result. When ret
 * is "0", it saves access_token, expires_in, refresh_token and a timestamp through SPUtils, then
 * posts REGISTER_BACK. Any other non-empty ret is posted as CODE_FAIL. Both messages carry ret as
 * obj. An empty ret, a null result, a JSON error or a call error sends no message.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.torriren.familys.Myapp;
import com.torriren.familys.http.WebServiceUtils;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RegisterCodeInfo {

    public static final int REGISTER_BACK = 2;

    /**
     * Both codes are public so that the receiver can tell success (2) from failure (4).
     */
    public static final int CODE_FAIL = 4;
    private String appLogin;
    private String namespace;
    private String userRegister;
    private SimpleArrayMap<String, String> registerParam;
    private Handler handler;

    public RegisterCodeInfo(String appLogin, String namespace, String userRegister, SimpleArrayMap<String, String> registerParam, Handler handler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.userRegister = userRegister;
        this.registerParam = registerParam;
        this.handler = handler;
    }

    public void getRegisterCodeInfo() {
            WebServiceUtils.call(appLogin, namespace, userRegister, registerParam, new WebServiceUtils.Response() {
                @Override
                public void onSuccess(SoapObject result) {
                    if (result != null) {
                        String codeString = result.toString();
                        String codeStr = codeString.substring(codeString.indexOf("=") + 1, codeString.lastIndexOf(";"));
                        try {
                            JSONObject codeJson = new JSONObject(codeStr);
                            String codeRet = codeJson.getString("ret");
                            // An empty ret matches neither branch, so nothing is posted.
                            if (!TextUtils.isEmpty(codeRet)) {
                                if (codeRet.equals("0")) {
                                    JSONObject data = codeJson.getJSONObject("data");
                                    // All three token fields are read before the first put. If any
                                    // one is missing, JSONException aborts the branch with nothing
                                    // saved and no message sent.
                                    String access_token = data.getString("access_token");
                                    String expires_in = data.getString("expires_in");
                                    String refresh_token = data.getString("refresh_token");
                                    SPUtils.put(Myapp.getContext(),"access_token",access_token);
                                    SPUtils.put(Myapp.getContext(),"expires_in",expires_in);
                                    SPUtils.put(Myapp.getContext(),"refresh_token",refresh_token);
                                    long currentTimeInLong = TimeUtils.getCurrentTimeInLong();
                                    // The long from TimeUtils is stored as text with the prefix
                                    // "时间=", so a reader must strip that prefix before parsing the
                                    // number back.
                                    SPUtils.put(Myapp.getContext(),"currentTime",("时间=" + currentTimeInLong));
                                    // This message is sent only after the four SPUtils.put calls.
                                    Message msg = Message.obtain();
                                    msg.what = REGISTER_BACK;
                                    msg.obj = codeRet;
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = CODE_FAIL;
                                    msg.obj = codeRet;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Call errors are ignored, so handler gets no message for them.
                @Override
                public void onError(Exception e) {
                }
            });
        }
}
