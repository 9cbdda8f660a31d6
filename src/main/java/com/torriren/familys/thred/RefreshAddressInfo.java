/*
 * Sends an address-update request through WebServiceUtils and posts the server's ret text to
 * mHandler with what 2. The constructor only stores the call arguments, and getRefreshAddressInfo
 * starts the call. A JSON error or a call error sends nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RefreshAddressInfo {
    private static final int REFRESH_CODE = 2;
    private String address;
    private String namespace;
    private String updateAddress;
    private SimpleArrayMap<String, String> param;
    private Handler mHandler;

    public RefreshAddressInfo(String address, String namespace, String updateAddress, SimpleArrayMap<String, String> param, Handler mHandler) {
        this.address = address;
        this.namespace = namespace;
        this.updateAddress = updateAddress;
        this.param = param;
        this.mHandler=mHandler;
    }


    public void getRefreshAddressInfo(){
        WebServiceUtils.call(address, namespace, updateAddress, param, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                String upResult = result.toString();
                // Keeps the text between the first '=' and the last ';' of the result string, for
                // example {"ret":"0"} out of r{v={"ret":"0"}; }.
                String addressStr = upResult.substring(upResult.indexOf("=") + 1, upResult.lastIndexOf(";"));
                try {
                    JSONObject objs = new JSONObject(addressStr);
                    String ret = objs.getString("ret");
                    Message msg= Message.obtain();
                    msg.what=REFRESH_CODE;
                    // ret is posted as raw text, and the receiver decides what each value means.
                    msg.obj=ret;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Call errors are ignored here, so mHandler gets no message when the request fails.
            @Override
            public void onError(Exception e) {

            }
        });
    }



}
