/*
 * Calls a SOAP service through WebServiceUtils, cuts the JSON object out of the reply text, and
 * binds each element of its "data" array to ReadBean.DataBean. When "ret" is "0" the list goes to
 * the Handler with code 1 or 3, taken from source. Any other "ret" sends the "total" string with
 * code 2. A failed call shows a short Toast through the stored Context, and a reply that cannot be
 * parsed sends nothing. The constructor only stores values, and getBorrowInfo issues the single
 * request.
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

public class BorrowInfo {

    private String lend;
    private String namespace;
    private SimpleArrayMap<String, String> borrowParam;
    private String lendList;
    private Handler mHandler;
    private Context context;

    private static final int STAR_SUCCESS = 1;
    private static final int STAR_FAIL = 2;
    private static final int STAR_SUCCESS2 = 3;

    /**
     * Copied into msg.what on success only when it equals 1 or 3; -1 is the default when the
     * constructor is not given either of those.
     */
    private int source = -1;

    public BorrowInfo(String lend, String namespace, String lendList,
                      SimpleArrayMap<String, String> borrowParam,
                      Handler mHandler, int source, Context context) {
        this.lend = lend;
        this.namespace = namespace;
        this.borrowParam = borrowParam;
        this.lendList = lendList;
        this.mHandler = mHandler;
        this.source = source;
        this.context = context;
    }

    public void getBorrowInfo() {
        // The call arguments are lend, namespace, lendList and borrowParam in that order; results
        // arrive through the Response callbacks.
        WebServiceUtils.call(lend, namespace, lendList, borrowParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String lendResult = result.toString();
                    // Takes the substring after the first '=' and before the last ';'; for
                    // "r={a};" that is "{a}". A reply with no ';' makes substring throw an
                    // unchecked exception that the catch below does not cover.
                    String lendStr = lendResult.substring(lendResult.indexOf("=") + 1, lendResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(lendStr);
                        String ret = jsonObject.getString("ret");
                        // Both ret and total must be present before the branch; a missing key
                        // throws JSONException and no message is sent.
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<ReadBean.DataBean> dataBeanList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();

                                // Rebuilt on every pass, though it always names DataBean; Gson
                                // parses each element's text into a new bean.
                                Type type = TypeToken.get(ReadBean.DataBean.class).getType();
                                ReadBean.DataBean dataBean = gson.fromJson(toString, type);
                                dataBeanList.add(dataBean);
                            }
                            Message msg = Message.obtain();
                            // When source matches neither constant, what remains 0 from
                            // Message.obtain() and the list is sent under that code.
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
                            // The failure message carries the total text, so receivers must check
                            // what before casting obj.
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
                // This is the only feedback on a failed call; no Handler message is sent in this
                // path.
                Toast.makeText(context, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
