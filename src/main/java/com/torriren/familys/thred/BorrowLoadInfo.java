/*
 * Issues one SOAP request through WebServiceUtils and turns the reply into a list of
 * ReadBean.DataBean for a Handler. The reply text is cut down to its JSON object, "ret" and
 * "total" are read, and when "ret" is "0" each "data" element is parsed by Gson. The list is
 * posted with code 1 or 3 according to source. Any other "ret" posts total with code 2. A call
 * error shows a Toast through the stored Context. The object holds no other state, and each
 * getBorrowLoadInfo call sends a new request.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.ReadBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class BorrowLoadInfo {

    private String lend;
    private String namespace;
    private SimpleArrayMap<String, String> loadParam;
    private String lendList;
    private Handler mHandler;
    private Context context;

    private static final int STAR_SUCCESS = 1;
    private static final int STAR_FAIL = 2;
    private static final int STAR_SUCCESS2 = 3;

    /**
     * Decides the success code: a value of 1 or 3 is copied into msg.what, and any other value
     * leaves what at 0.
     */
    private int source = -1;

    public BorrowLoadInfo(String lend, String namespace, String lendList,
                          SimpleArrayMap<String, String> loadParam,
                          Handler mHandler, int source, Context context) {
        this.lend = lend;
        this.namespace = namespace;
        this.loadParam = loadParam;
        this.lendList = lendList;
        this.mHandler = mHandler;
        this.source = source;
        this.context = context;
    }

    public void getBorrowLoadInfo() {
        // lend, namespace, lendList and loadParam are handed over in this order; the callback
        // below receives the outcome.
        WebServiceUtils.call(lend, namespace, lendList, loadParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String lendResult = result.toString();
                    // Slices out the text between the first '=' and the last ';', e.g. "k={...};"
                    // becomes "{...}". With no ';' present, substring throws outside the
                    // JSONException handler.
                    String lendStr = (lendResult.substring(lendResult.indexOf("=") + 1, lendResult.lastIndexOf(";")));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(lendStr);
                        String ret = jsonObject.getString("ret");
                        // Fetched before the ret check, so a reply lacking "total" fails into the
                        // catch and posts nothing.
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");

                            List<ReadBean.DataBean> dataBeanList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                // Each array element is serialised back to a string for Gson;
                                // getJSONObject throws when an element is not an object, which
                                // aborts the whole list.
                                String toString = object.toString();

                                Type type = TypeToken.get(ReadBean.DataBean.class).getType();
                                ReadBean.DataBean dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();

                            // Only 1 and 3 are recognised here; for other source values the list
                            // is still posted, with what 0.
                            if (source == STAR_SUCCESS) {
                                msg.what = STAR_SUCCESS;
                            }

                            if (source == STAR_SUCCESS2) {
                                msg.what = STAR_SUCCESS2;
                            }

                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = STAR_FAIL;
                            // On failure obj is a String and not a list, so the receiver has to
                            // branch on what first.
                            msg.obj = total;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Runs instead of any Handler message when the call itself fails, so the Handler
                // sees nothing in this case.
                Toast.makeText(context, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
