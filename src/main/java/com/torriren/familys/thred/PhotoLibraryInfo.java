/*
 * Issues one SOAP request through WebServiceUtils.call and posts the parsed reply to a Handler.
 * The JSON part is cut from the SoapObject text. When ret is "0", 'data' becomes a list of
 * PhotoCommendBean.DataBean sent under COMMEND_CODE; any other ret sends the 'total' string under
 * COMMEND_FAIL. Both messages carry the int type from the constructor in arg1, so one Handler can
 * tell several requests apart. A JSONException is printed and nothing is sent.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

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

public class PhotoLibraryInfo {

    private String bookMsg;
    private String namespace;
    private String bookLibrary;
    private SimpleArrayMap<String, String> libraryParam;
    private Handler mHandler;
    /**
     * Caller tag echoed back in msg.arg1; the five-argument constructor sets it to 0.
     */
    private int type;

    private static final int COMMEND_CODE = 1;
    /**
     * Failure uses what 8 and success uses 1, and obj is a List for 1 but a String for 8, so the
     * Handler must check what before casting.
     */
    private static final int COMMEND_FAIL = 8;
    /**
     * Replaced by a new list on each successful reply, so a list already sent to the Handler is
     * not changed by a later reply.
     */
    private List<PhotoCommendBean.DataBean> photoCommendBeanList;


    public PhotoLibraryInfo(String bookMsg, String namespace, String bookLibrary, SimpleArrayMap<String, String> libraryParam, Handler mHandler) {
        this(bookMsg, namespace, bookLibrary, libraryParam, mHandler, 0);
    }

    public PhotoLibraryInfo(String bookMsg, String namespace, String bookLibrary, SimpleArrayMap<String, String> libraryParam, Handler mHandler, int type) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.bookLibrary = bookLibrary;
        this.libraryParam = libraryParam;
        this.mHandler = mHandler;
        this.type = type;
    }

    public void getPhotoLibraryInfo() {
        WebServiceUtils.call(bookMsg, namespace, bookLibrary, libraryParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String libraryResult = result.toString();
                    // the JSON payload sits between the first '=' and the last ';' of the SOAP text
                    String libraryStr = libraryResult.substring(libraryResult.indexOf("=") + 1, libraryResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(libraryStr);
                        String ret = jsonObject.getString("ret");
                        // 'total' is read before ret is checked, so a reply without it throws
                        // JSONException and sends nothing, even on success.
                        String total = jsonObject.getString("total");

                        if (ret.equals("0")) {
                            photoCommendBeanList = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objs = array.getJSONObject(i);
                                String toString = objs.toString();
                                // This local Gson Type named type hides the int field only inside
                                // the loop body.
                                Type type = TypeToken.get(PhotoCommendBean.DataBean.class).getType();
                                PhotoCommendBean.DataBean dataBean = gson.fromJson(toString, type);
                                photoCommendBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = COMMEND_CODE;
                            // Outside the loop, type again means the outer int field, so arg1 gets
                            // the caller's tag, e.g. 0 from the five-argument constructor.
                            msg.arg1 = type;
                            msg.obj = photoCommendBeanList;
                            mHandler.sendMessage(msg);

                        } else {
                            Message msg1 = Message.obtain();
                            msg1.what = COMMEND_FAIL;
                            msg1.arg1 = type;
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
