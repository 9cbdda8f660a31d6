/*
 * Runs one SOAP request through WebServiceUtils.call and posts the outcome to the Handler given at
 * construction. The JSON part is cut from the SoapObject text, and 'ret' selects success or
 * failure. On success, each element of 'data' is mapped by Gson into a list of
 * PhotoCommendBean.DataBean, sent under a what code chosen by source; on failure, the 'total'
 * string is sent. A JSONException, such as one from a missing key, is printed and no message is
 * posted.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PhotoBookSelectInfo {

    private String bookMsg;
    private String namespace;
    private String bookLibrary;
    private SimpleArrayMap<String, String> libraryParam;
    private Handler mHandler;

    /**
     * Caller tag that picks the success what code, with 1 giving COMMEND_CODE and 2 giving
     * COMMEND_CODE2; the constructor always overwrites the -1 default.
     */
    private int source = -1;

    /**
     * These what values are local to this class, and the receiving Handler must use the same
     * numbers: 1 and 2 mean a list in obj, 3 means a String.
     */
    private static final int COMMEND_CODE = 1;
    private static final int COMMEND_CODE2 = 2;
    private static final int COMMEND_FAIL = 3;


    public PhotoBookSelectInfo(String bookMsg, String namespace, String bookLibrary, SimpleArrayMap<String, String> libraryParam, Handler mHandler, int source) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.bookLibrary = bookLibrary;
        this.libraryParam = libraryParam;
        this.mHandler = mHandler;
        this.source = source;
    }

    public void getPhotoBookSelectInfo() {
        WebServiceUtils.call(bookMsg, namespace, bookLibrary, libraryParam, new WebServiceUtils.Response() {
            private PhotoCommendBean photoCommendBean;

            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String libraryResult = result.toString();
                    // the JSON payload sits between the first '=' and the last ';' of the SOAP text
                    String libraryStr = libraryResult.substring(libraryResult.indexOf("=") + 1, libraryResult.lastIndexOf(";"));
                    Log.i("tag----------,,,,,,,", libraryStr);
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(libraryStr);
                        String ret = jsonObject.getString("ret");
                        // Both keys are read before ret is checked, so a reply without 'total'
                        // throws JSONException and sends nothing, even when ret is "0".
                        String total = jsonObject.getString("total");
                        // Only the exact string "0" counts as success; any other value, e.g. "1",
                        // takes the failure branch.
                        if (ret.equals("0")) {
                            List<PhotoCommendBean.DataBean> dataBeanList = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Each element is turned back into text and parsed by Gson into a
                            // DataBean; an empty 'data' array still produces an empty list, which
                            // is sent.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objs = array.getJSONObject(i);
                                String toString = objs.toString();
                                Type type = TypeToken.get(PhotoCommendBean.DataBean.class).getType();
                                PhotoCommendBean.DataBean dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();

                            // Message.obtain hands out what as 0, so a source other than 1 or 2
                            // posts the list with what 0.
                            if (source == 1) msg.what = COMMEND_CODE;

                            if (source == 2) msg.what = COMMEND_CODE2;

                            msg.obj = dataBeanList;
                            // sendMessage queues the message on the Handler's own Looper, where
                            // handleMessage reads obj as the list.
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg1 = Message.obtain();
                            msg1.what = COMMEND_FAIL;
                            // The failure message carries the 'total' string as obj rather than a
                            // list, so the Handler must check what before casting obj.
                            msg1.obj = total;
                            mHandler.sendMessage(msg1);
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
