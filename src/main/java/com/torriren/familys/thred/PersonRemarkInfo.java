/*
 * Submits a remark update and reports the server's "ret" code to the supplied Handler. A ret of
 * "0" is sent with what = 1 (REMARK_SUCCESS), and any other non-empty value with what = 2
 * (REMARK_FAILE). An empty ret, a JSON error or a failed call sends nothing, so the caller cannot
 * count on a reply.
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

/**
 * 用户备注回调
 */

public class PersonRemarkInfo {

    /**
     * 用户备注
     */
    private static final int REMARK_SUCCESS = 1;
    /**
     * Both codes carry the ret string in obj, so a handler can show the exact code the server
     * returned.
     */
    private static final int REMARK_FAILE = 2;

    private String appLogin;
    private String namespace;
    private String updateRemark;
    private SimpleArrayMap<String, String> remarkParam;
    private Handler mHandler;

    public PersonRemarkInfo(String appLogin, String namespace, String updateRemark, SimpleArrayMap<String, String> remarkParam, Handler mHandler) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.updateRemark = updateRemark;
        this.remarkParam = remarkParam;
        this.mHandler = mHandler;
    }

    public void getPersonRemarkInfo() {
        WebServiceUtils.call(appLogin, namespace, updateRemark, remarkParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String remarkResult = result.toString();
                    // Keeps the text between the first "=" and the last ";". For "r{x={"ret":"3"};
                    // }" that gives {"ret":"3"}, which is then sent with what = 2.
                    String remarkStr = remarkResult.substring(remarkResult.indexOf("=") + 1, remarkResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(remarkStr);
                        String ret = jsonObject.getString("ret");
                        // An empty ret string is skipped entirely rather than reported as a
                        // failure.
                        if (!TextUtils.isEmpty(ret)) {
                            if (ret.equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = REMARK_SUCCESS;
                                msg.obj = ret;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = REMARK_FAILE;
                                msg.obj = ret;
                                mHandler.sendMessage(msg);
                            }
                        }

                    } catch (JSONException e) {

                    }
                }

            }

            // A failed call sends nothing to the handler.
            @Override
            public void onError(Exception e) {

            }
        });

    }
}
