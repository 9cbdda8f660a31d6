/*
 * Calls WebServiceUtils with bookMsg, namespace, bookLibrary and hotParam, then cuts the JSON text
 * out of the SOAP result's string form and parses it with org.json. When ret is "0", each element
 * of the data array is turned into a bean by Gson, in array order. The constructor only stores its
 * arguments; nothing is sent until getRecommendInfo runs, and the callback does all the parsing
 * and posting. A null result or a JSON error posts nothing, while a call error shows a toast
 * through context.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.widget.Toast;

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

/**
 * Fetches the recommended-photo list and reports to mHandler: what 1 with the list, or what 2 with
 * the total as a String.
 */
public class RecommendInfo {


    private static final int COMMEND_CODE = 1;

    private static final int COMMEND_CODE2 = 2;




    private String bookMsg;

    private Context context;

    private String namespace;

    private String bookLibrary;

    private Handler mHandler;

    private SimpleArrayMap<String, String> hotParam;

    /**
     * A new list is built on each success with ret "0", so a list already posted to mHandler is
     * never cleared or changed by a later call.
     */
    private List<PhotoCommendBean.DataBean> photoCommendBeanList;

    public RecommendInfo(String bookMsg, String namespace, String bookLibrary, SimpleArrayMap<String, String> hotParam, Handler mHandler, Context context) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.bookLibrary = bookLibrary;
        this.mHandler = mHandler;
        this.hotParam = hotParam;
        this.context = context;
    }

    public void getRecommendInfo() {
        WebServiceUtils.call(bookMsg, namespace, bookLibrary, hotParam, new WebServiceUtils.Response() {

            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String libraryResult = result.toString();
                    // Takes the text after the first '=' and before the last ';'. For a result
                    // string such as r{v={"ret":"0"}; } the slice is {"ret":"0"}. If there is no
                    // ';', lastIndexOf gives -1 and substring throws
                    // StringIndexOutOfBoundsException, which the JSONException handler below does
                    // not catch.
                    String libraryStr = libraryResult.substring(libraryResult.indexOf("=") + 1, libraryResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject object = new JSONObject(libraryStr);
                        String ret = object.getString("ret");
                        // required field: throws if the response has no total
                        object.getString("total");
                        // getString also turns a numeric ret into text, so a JSON 0 and a JSON "0"
                        // both take this branch.
                        if (ret.equals("0")) {
                            photoCommendBeanList=new ArrayList<>();
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i <data.length() ; i++) {
                                JSONObject objs = data.getJSONObject(i);
                                String toString = objs.toString();
                                // This Type is just the DataBean class. Each element is converted
                                // to text and parsed on its own, then appended.
                                Type type = TypeToken.get(PhotoCommendBean.DataBean.class).getType();
                                PhotoCommendBean.DataBean dataBean = gson.fromJson(toString, type);
                                photoCommendBeanList.add(dataBean);
                            }
                            Message msg= Message.obtain();
                            msg.what=COMMEND_CODE;
                            msg.obj=photoCommendBeanList;
                            mHandler.sendMessage(msg);
                        }else{
                            Message msg= Message.obtain();
                            msg.what=COMMEND_CODE2;
                            // total was already read above, so this read cannot throw here.
                            msg.obj=object.getString("total");
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed and no Message is sent, so the receiver
                        // gets no reply for this request.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                // A failed call shows this toast and sends no Message to mHandler.
                Toast.makeText(context,"您的网络出现问题了哦！请检查您的网络！",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
