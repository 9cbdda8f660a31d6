/*
 * Sends one request through WebServiceUtils.call with the constructor's values and parameter map.
 * It takes the JSON out of the SOAP result text and forwards its ret string to the Handler under
 * what = 1, delivered on the Handler's Looper thread.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MyAddAddressInfo {
    private String addNew;
    private String namespace;
    private SimpleArrayMap<String, String> addressParam;
    private String addAddress;
    private Handler mHandler;
    private static final int ADDRESS_SUCCESS = 1;

    /**
     * addAddress is the third constructor argument and the third value passed to
     * WebServiceUtils.call; addressParam is fourth in both.
     */
    public MyAddAddressInfo(String addNew, String namespace, String addAddress,
                            SimpleArrayMap<String, String> addressParam, Handler mHandler) {
        this.addNew = addNew;
        this.namespace = namespace;
        this.addressParam = addressParam;
        this.addAddress = addAddress;
        this.mHandler = mHandler;
    }

    public void getMyAddAddressInfo() {
        WebServiceUtils.call(addNew, namespace, addAddress, addressParam,
                new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            // the JSON payload sits between the first '=' and the last ';' of the SOAP result
                            String addResult = result.toString();
                            // Example: result text like R{out={"ret":"0"}; } gives addressStr
                            // {"ret":"0"}.
                            String addressStr = addResult.substring(addResult.indexOf("=") + 1, addResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(addressStr);
                                String ret = jsonObject.getString("ret");

                                // Any ret is sent under the same what code, so the handler decides
                                // success from obj. A reply without ret throws JSONException in
                                // getString and sends nothing.
                                Message msg = Message.obtain();
                                msg.what = ADDRESS_SUCCESS;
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
