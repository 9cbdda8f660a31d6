/*
 * Runs one SOAP search request through WebServiceUtils.call and hands the outcome to a Handler, or
 * shows a toast on the given activity when the call reports an error. The JSON part is cut from
 * the SoapObject text. When ret is "0", 'data' becomes a list of PhotoCommendBean.DataBean; any
 * other ret yields the 'total' string. The source passed in picks the success what code, so one
 * Handler can tell which caller issued the request.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.activity.PhotoBooksSearchActivity;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PhotoSearchInfo {

    private String bookMsg;
    private String namespace;
    private String bookLibrary;
    private SimpleArrayMap<String, String> libraryParam;
    private Handler mHandler;

    /**
     * Only 1 and 3 map to success codes; the constructor always overwrites the -1 default.
     */
    private int source = -1;

    /**
     * What codes are 1 and 3 for a list from source 1 or 3, and 2 for the failure string.
     */
    private static final int SEARCH_CODE = 1;
    private static final int SEARCH_FAIL = 2;
    private static final int SEARCH_CODE2 = 3;

    /**
     * Serves here only as the Context for the error toast in onError.
     */
    private PhotoBooksSearchActivity photoBooksSearchActivity;

    public PhotoSearchInfo(String bookMsg, String namespace, String bookLibrary, SimpleArrayMap<String, String> libraryParam, Handler mHandler, int source, PhotoBooksSearchActivity photoBooksSearchActivity) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.bookLibrary = bookLibrary;
        this.libraryParam = libraryParam;
        this.mHandler = mHandler;
        this.source = source;
        this.photoBooksSearchActivity = photoBooksSearchActivity;
    }

    public void getPhotoSearchInfo() {
        WebServiceUtils.call(bookMsg, namespace, bookLibrary, libraryParam, new WebServiceUtils.Response() {
            private PhotoCommendBean photoCommendBean;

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
                        // 'total' is read before ret is checked, so a reply missing it throws
                        // JSONException and nothing is sent, even on success.
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            List<PhotoCommendBean.DataBean> photoCommendBeanList = new ArrayList<>();
                            // An empty 'data' array still produces an empty list, which is posted.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objs = array.getJSONObject(i);
                                String toString = objs.toString();
                                Type type = TypeToken.get(PhotoCommendBean.DataBean.class).getType();
                                PhotoCommendBean.DataBean dataBean = gson.fromJson(toString, type);
                                photoCommendBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            // Message.obtain starts what at 0, so source 3 gives what 3, source 1
                            // gives what 1, and any other source posts the list with what 0.
                            if (source == 1) msg.what = SEARCH_CODE;
                            if (source == 3) msg.what = SEARCH_CODE2;
                            msg.obj = photoCommendBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg1 = Message.obtain();
                            msg1.what = SEARCH_FAIL;
                            // On failure obj is a String, not a list, so the Handler must check
                            // what before casting.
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
                // Every error from the call shows the same short toast on the search activity,
                // with nothing taken from e and no Handler message.
                Toast.makeText(photoBooksSearchActivity, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
