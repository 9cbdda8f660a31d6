/*
 * Runs one web service call and reports the result to the caller's Handler. The constructor only
 * stores the method name, namespace, second name, parameter map and Handler, and getClassNameInfo
 * starts the call. The success callback cuts the JSON text out of the SOAP result's string form
 * and reads ret. When ret is "0", each element of data becomes a ClassBean.DataBean and the list
 * is posted with what 1. Any other ret posts what 2 with the server's msg text.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.ClassBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ClassNameInfo {

    private String classQuery;
    private String namespace;
    private String queryClass;
    private SimpleArrayMap<String, String> classParam;
    private Handler mHandler;
    /**
     * Message codes the receiving Handler must match: 1 carries the parsed list and 2 carries the
     * msg string.
     */
    private static final int CLASS_SUCCESS = 1;
    private static final int CLASS_FAILS = 2;

    public ClassNameInfo(String classQuery, String namespace, String queryClass, SimpleArrayMap<String, String> classParam, Handler mHandler) {
        this.classQuery = classQuery;
        this.namespace = namespace;
        this.queryClass = queryClass;
        this.classParam = classParam;
        this.mHandler = mHandler;
    }

    public void getClassNameInfo() {
        WebServiceUtils.call(classQuery, namespace, queryClass, classParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String classResult = result.toString();
                    // Keeps the text between the first '=' and the last ';'. For example, a result
                    // string a{r={"ret":"0"}; } yields {"ret":"0"}. With no ';', lastIndexOf gives
                    // -1 and substring throws StringIndexOutOfBoundsException, which the
                    // JSONException catch below does not handle.
                    String classStr = classResult.substring(classResult.indexOf("=") + 1, classResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(classStr);
                        String ret = jsonObject.getString("ret");
                        // getString throws when msg is absent, so such a reply posts nothing even
                        // when ret is "0".
                        String msgContent = jsonObject.getString("msg");
                        if (ret.equals("0")) {
                            List<ClassBean.DataBean> dataBeanList = new ArrayList<ClassBean.DataBean>();
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Each array element is re-serialised and parsed by Gson on its own.
                            // An empty data array still posts what 1 with an empty list.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(ClassBean.DataBean.class).getType();
                                ClassBean.DataBean dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = CLASS_SUCCESS;
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = CLASS_FAILS;
                            msg.obj = msgContent;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key ends here without a message, so the
                        // Handler is never told.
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
