/*
 * Sends one request through WebServiceUtils.call and forwards the ret string from the JSON in the
 * SOAP reply to the Handler under what = 1. The Handler processes the message on its own Looper
 * thread.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MissPassInfo {
    private String appLogin;
    private String namespace;
    private SimpleArrayMap<String, String> checkParam;
    private String checkPhone;
    private Handler handler;
    private static final int PASS_SUCCESS = 0X01;

    /**
     * checkPhone comes before checkParam in this constructor. It is checkPhone that is passed
     * third to WebServiceUtils.call, ahead of the map.
     */
    public MissPassInfo(String appLogin, String namespace, String checkPhone, SimpleArrayMap<String, String> checkParam, Handler handler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.checkParam = checkParam;
        this.checkPhone = checkPhone;
        this.handler = handler;
    }

    public void getMissPassInfo() {
        WebServiceUtils.call(appLogin, namespace, checkPhone, checkParam,
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            // the JSON payload sits between the first '=' and the last ';' of the SOAP result
                            String passwordResult = result.toString();
                            // Example: result text like R{out={"ret":"0"}; } gives passwordStr
                            // {"ret":"0"}. A reply without ret makes getString throw
                            // JSONException, which is printed, and nothing is sent.
                            String passwordStr = passwordResult.substring(passwordResult.indexOf("=") + 1, passwordResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(passwordStr);
                                String ret = jsonObject.getString("ret");
                                // Every ret value is sent under the same what, so the handler
                                // tells success from failure by obj.
                                Message msg = Message.obtain();
                                msg.what = PASS_SUCCESS;
                                msg.obj = ret;
                                handler.sendMessage(msg);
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
