/*
 * Refreshes the stored access token at most once per 24 hours. getUpAccessTokenInfo reads the last
 * refresh time from SPUtils under "currentTime". It calls the web service only when a positive
 * time is stored and a full day has passed since then. A reply with ret "0" stores access_token,
 * refresh_token, expires_in and a new time stamp, and any other ret removes those three token
 * entries. No Handler is involved: results live only in SPUtils.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.torriren.familys.Myapp;
import com.torriren.familys.http.WebServiceUtils;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;
import com.umeng.socialize.utils.DeviceConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpAccessTokenInfo {
    private String appLogin;
    private String namespace;
    private String upAccessToken;
    private SimpleArrayMap<String, String> upAccessParam;

    public UpAccessTokenInfo(String appLogin, String namespace, String upAccessToken, SimpleArrayMap<String, String> upAccessParam) {
        this.appLogin = appLogin;
        this.namespace = namespace;
        this.upAccessToken = upAccessToken;
        this.upAccessParam = upAccessParam;
    }


    public void getUpAccessTokenInfo() {

        // The stored value has the form prefix=millis, as written after a successful refresh
        // below. The part after '=' is the value TimeUtils.getCurrentTimeInLong returned at that
        // time.
        String current = SPUtils.get(Myapp.getContext(), "currentTime", "").toString();
        long time = 0;

        // With no stored time, time stays 0 and the check below skips the call, so this method
        // never makes the first refresh itself.
        if (!TextUtils.isEmpty(current)) {
            String sTime = current.split("=")[1];
            time = Long.valueOf(sTime);

        }


        long currentTimeInLong = TimeUtils.getCurrentTimeInLong();

        // 24*60*60*1000 = 86,400,000 ms. Example: stored 1,000,000 and now 87,400,000 gives a
        // difference of exactly 86,400,000, which triggers the call; one millisecond less does
        // not.
        if (time > 0 && (currentTimeInLong - time >= (long) 24 * 60 * 60 * 1000)) {
            WebServiceUtils.call(appLogin, namespace, upAccessToken, upAccessParam, new WebServiceUtils.Response() {
                @Override
                public void onSuccess(SoapObject result) {
                    String upAccessResult;
                    String accessStr;
                    if (result != null) {
                        upAccessResult = result.toString();
                        accessStr = upAccessResult.substring(upAccessResult.indexOf("=") + 1, upAccessResult.lastIndexOf(";"));
                        try {
                            JSONObject loginJson = new JSONObject(accessStr);
                            String loginRet = loginJson.getString("ret");
                            // optJSONObject returns null when data is absent; it is read only in
                            // the ret "0" branch.
                            JSONObject jsonObject = loginJson.optJSONObject("data");
                            if (loginRet.equals("0")) {
                                String access_token = jsonObject.getString("access_token");
                                String refresh_token = jsonObject.getString("refresh_token");
                                String expires_in = jsonObject.getString("expires_in");
                                SPUtils.put(Myapp.getContext(), "access_token", access_token);
                                SPUtils.put(Myapp.getContext(), "refresh_token", refresh_token);
                                SPUtils.put(Myapp.getContext(), "expires_in", expires_in);
                                long currentTimeInLong = TimeUtils.getCurrentTimeInLong();

                                // Written in the same prefix=millis shape that the split at the
                                // top expects, which restarts the 24-hour window.
                                SPUtils.put(Myapp.getContext(), "currentTime", "时间=" + currentTimeInLong);

                            } else {
                                // currentTime is left in place, so once a day has passed each
                                // later call tries again.
                                SPUtils.remove(Myapp.getContext(), "access_token");
                                SPUtils.remove(Myapp.getContext(), "refresh_token");
                                SPUtils.remove(Myapp.getContext(), "expires_in");

                            }

                        } catch (JSONException e) {

                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed call only shows a toast; stored tokens and the time stamp stay as
                    // they were, so the next call retries.
                    Toast.makeText(DeviceConfig.context, "网络异常，请检查您的网络！", Toast.LENGTH_LONG).show();

                }
            });
        }
    }
}
