/*
 * Runs one web-service call through WebServiceUtils.call with the constructor's values and
 * parameter map, then parses the JSON inside the SOAP reply. A ret of "0" sends the data object's
 * deposit_amount to the Handler under what = 4. Any other ret is sent as is under what = 5. The
 * Handler delivers on its own Looper thread, so the receiver can update its UI.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class KinderDepositInfo {
    private String appLogin;
    private String namespace;
    private String getKinder;
    private SimpleArrayMap<String, String> kinderParam;
    private Handler mHandler;
    private static final int DEPOSIT_SUCCESS = 4;
    private static final int DEPOSIT_FAIL = 5;

    public KinderDepositInfo(String appLogin, String namespace, String getKinder, SimpleArrayMap<String, String> kinderParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.getKinder = getKinder;
        this.kinderParam = kinderParam;
        this.mHandler = mHandler;
    }

    public void getKinderDepositInfo() {
        WebServiceUtils.call(appLogin, namespace, getKinder, kinderParam,
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            // the JSON payload sits between the first '=' and the last ';' of the SOAP result
                            String depositResult = result.toString();
                            // Example: for result text like
                            // R{out={"ret":"0","data":{"deposit_amount":"10"}}; } this yields the
                            // JSON between out= and the final ';'.
                            String depositStr = depositResult.substring(depositResult.indexOf("=") + 1, depositResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(depositStr);
                                String ret = jsonObject.getString("ret");

                                if (ret.equals("0")) {
                                    // On ret "0", both data and its deposit_amount must exist. If
                                    // either is missing, getJSONObject or getString throws
                                    // JSONException, which is only printed, and the handler gets
                                    // no message.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String deposit_amount = data.getString("deposit_amount");
                                    Message msg = Message.obtain();
                                    msg.what = DEPOSIT_SUCCESS;
                                    msg.obj = deposit_amount;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = DEPOSIT_FAIL;
                                    msg.obj = ret;
                                    mHandler.sendMessage(msg);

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
