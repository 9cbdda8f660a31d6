/*
 * Queries article data and posts a list of FindTabBean.DataBean to a Handler. getFindTabInfo calls
 * WebServiceUtils with the stored names and parameter map, then takes the JSON between the first
 * '=' and the last ';' of the result string. When ret is "0", each data element is parsed by Gson
 * and the list is sent under what 1 or 2, chosen by the caller's source. Otherwise what 3 is sent
 * carrying the ret string itself. Call errors show a toast through the stored Context.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.FindTabBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FindTabInfo {
    private String article;
    private String namespace;
    private String queryArticle;
    private SimpleArrayMap<String, String> findParam;
    private Handler mHandler;
    /**
     * 1 and 2 are both source values and success codes; 3 is sent when ret is not "0".
     */
    private static final int FINDSUCCESS = 1;
    private static final int FINDSUCCESS2 = 2;
    private static final int FINDFAIL = 3;
    /**
     * Chooses the success code. It stays -1 only until the constructor assigns it.
     */
    private int source = -1;
    private Context context;

    public FindTabInfo(String article, String namespace, String queryArticle, SimpleArrayMap<String, String> findParam, Handler mHandler, int source, Context context) {
        this.article = article;
        this.namespace = namespace;
        this.queryArticle = queryArticle;
        this.findParam = findParam;
        this.mHandler = mHandler;
        this.source = source;
        this.context = context;
    }

    public void getFindTabInfo() {
        WebServiceUtils.call(article, namespace, queryArticle, findParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String findResult = result.toString();
                    // For example, a{r={"ret":"0"}; } becomes {"ret":"0"}. A result string with no
                    // ';' makes substring throw before the try.
                    String findStr = findResult.substring(findResult.indexOf("=") + 1, findResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(findStr);
                        String ret = jsonObject.getString("ret");
                        // The value is discarded, but getString still throws when total is
                        // missing, so such a reply posts nothing.
                        jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<FindTabBean.DataBean> dataBeanList = new ArrayList<FindTabBean.DataBean>();
                            // One Gson parse per element. An empty data array still posts a
                            // success code with an empty list.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(FindTabBean.DataBean.class).getType();
                                FindTabBean.DataBean dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            // Trace: source 2 skips this branch and takes the next, so what is 2.
                            // Any other source sets neither, leaving what as obtained.
                            if (source == FINDSUCCESS) {
                                msg.what = FINDSUCCESS;
                            }
                            if (source == FINDSUCCESS2) {
                                msg.what = FINDSUCCESS2;
                            }
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = FINDFAIL;
                            // Unlike the sibling classes, the failure message carries the non-zero
                            // ret code itself, so the Handler can read which code came back.
                            msg.obj = ret;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // JSON errors end here and no message is posted.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Shows a short network-problem toast instead of sending a Handler code.
                Toast.makeText(context, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
