/*
 * Queries article data and sends a list of FindSolanBean.DataBean to a Handler, using a message
 * code the caller supplies as source. The constructor stores the call pieces, the source and a
 * Context, and getFindContentInfo starts the web service call. The callback slices the JSON out of
 * the result string, reads ret and total, and on ret "0" parses each data element. The list goes
 * out as what 1 or 2 to match source. Any other ret sends 3 carrying total, and a call error shows
 * a toast instead.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.FindSolanBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FindTabContentInfo {

    private String article;
    private String namespace;
    private String queryArticle;
    private SimpleArrayMap<String, String> findParam;
    private Handler mHandler;
    /**
     * Codes the Handler switches on: 1 and 2 are success codes picked by source, and 3 follows a
     * non-zero ret.
     */
    private static final int FINDTABSUCCESS = 1;
    private static final int FINDTABSUCCESS2 = 2;
    private static final int FINDTABFAILE = 3;
    private Context context;
    /**
     * Starts at -1 until the constructor sets it. Only 1 and 2 select a success code.
     */
    private int source = -1;

    public FindTabContentInfo(String article, String namespace, String queryArticle, SimpleArrayMap<String, String> findParam, Handler mHandler, int source, Context context) {
        this.article = article;
        this.namespace = namespace;
        this.queryArticle = queryArticle;
        this.findParam = findParam;
        this.mHandler = mHandler;
        this.source = source;
        this.context = context;
    }

    public void getFindContentInfo() {
        WebServiceUtils.call(article, namespace, queryArticle, findParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String findResult = result.toString();
                    // Keeps the text between the first '=' and the last ';', e.g. a{r={"ret":"0"};
                    // } gives {"ret":"0"}. A reply without ';' throws here, outside the try.
                    String findStr = findResult.substring(findResult.indexOf("=") + 1, findResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(findStr);
                        String ret = jsonObject.getString("ret");
                        // Required in every reply: if total is missing, getString throws and no
                        // message is sent.
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<FindSolanBean.DataBean> dataBeanList = new ArrayList<FindSolanBean.DataBean>();
                            // Parses each element separately with Gson. A zero-length data array
                            // posts an empty list.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(FindSolanBean.DataBean.class).getType();
                                FindSolanBean.DataBean dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            // Trace: source 1 passes this test and fails the next, so what is 1.
                            // Any source other than 1 or 2 passes neither test, and what keeps its
                            // value from Message.obtain.
                            if (source == FINDTABSUCCESS) {
                                msg.what = FINDTABSUCCESS;
                            }
                            if (source == FINDTABSUCCESS2) {
                                msg.what = FINDTABSUCCESS2;
                            }
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = FINDTABFAILE;
                            // The failure message carries total, not the server's msg text.
                            msg.obj = total;
                            mHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        // A JSON error leaves the Handler without any message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Shows a short toast asking the user to check their network. The Handler gets
                // nothing in this case.
                Toast.makeText(context, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
