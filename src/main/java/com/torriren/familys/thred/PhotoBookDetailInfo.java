/*
 * Requests detail data and reports to the supplied Handler. A ret of "0" sends the "data" object,
 * deserialized into DetailBean.DataBean, with what = 1 (DETAILS_CODE); any other ret sends the ret
 * string with what = 5 (DETAILS_FAIL). The extracted JSON is logged at info level before parsing.
 * A null result, a JSON error or a failed call sends no message.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.DetailBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds the service name, namespace, method and parameter map given to the constructor. Each call
 * to getPhotoBookDetailInfo sends a new request with that same map.
 */
public class PhotoBookDetailInfo {

    /**
     * 详情成功,失败
     */
    private static final int DETAILS_CODE = 1;
    /**
     * Carries the ret string in obj, while DETAILS_CODE carries a bean.
     */
    private static final int DETAILS_FAIL = 5;
    private String bookMsg;
    private String namespace;
    private String bookDetails;
    private SimpleArrayMap<String, String> detailParam;
    private Handler mHandler;

    public PhotoBookDetailInfo(String bookMsg, String namespace, String bookDetails, SimpleArrayMap<String, String> detailParam, Handler mHandler) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.bookDetails = bookDetails;
        this.detailParam = detailParam;
        this.mHandler = mHandler;
    }

    public void getPhotoBookDetailInfo()
    {
        WebServiceUtils.call(bookMsg, namespace, bookDetails, detailParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String bookDetailResult = result.toString();
                    // Keeps the text between the first "=" and the last ";". For "r{x={"ret":"5"};
                    // }" that gives {"ret":"5"}, which leads to what = 5.
                    String bookDetailsStr = bookDetailResult.substring(bookDetailResult.indexOf("=") + 1, bookDetailResult.lastIndexOf(";"));
                    // Logs the whole extracted reply body under the tag "tag----------".
                    Log.i("tag----------",bookDetailsStr);
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(bookDetailsStr);
                        String ret = jsonObject.getString("ret");
                        if (ret.equals("0")) {
                            // getJSONObject throws if "data" is absent or not an object, sending
                            // the flow to the catch with no message.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String toString = data.toString();
                            Type type = TypeToken.get(DetailBean.DataBean.class).getType();
                            DetailBean.DataBean detailBean = gson.fromJson(toString, type);
                            Message msg = Message.obtain();
                            msg.what = DETAILS_CODE;
                            msg.obj = detailBean;
                            mHandler.sendMessage(msg);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = DETAILS_FAIL;
                            // obj holds the non-"0" ret so the handler can show or compare the
                            // code.
                            msg.obj = ret;
                            mHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        // Parse errors print a stack trace, and the handler hears nothing.
                        e.printStackTrace();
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
