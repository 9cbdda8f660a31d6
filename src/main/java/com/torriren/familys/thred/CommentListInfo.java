/*
 * Fetches a comment list from the web service and passes it to a Handler. getCommentListInfo calls
 * WebServiceUtils with the stored names and parameter map, slices the JSON out of the result
 * string, logs it and parses it. A ret of "0" turns every data element into a
 * CommuntListBean.DataBean and posts the list with what 1. Any other ret posts what 2 carrying the
 * total field. A call error shows a toast through the stored Context, and no Handler message is
 * sent for it.
 */
package com.torriren.familys.thred;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.CommuntListBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CommentListInfo {
    private String comment;
    private String namespace;
    private String getCommentList;
    private SimpleArrayMap<String, String> commentParam;
    private Handler mHandler;
    /**
     * The Handler receives 1 with the parsed list, or 2 with the total string when ret is not "0".
     */
    private static final int GOOD_COMMUNT = 1;
    private static final int GOOD_FAIL = 2;
    private static final int GOOD_COMMUNT2 = 3;
    private Context context;

    public CommentListInfo(String comment, String namespace, String getCommentList, SimpleArrayMap<String, String> commentParam, Handler mHandler, Context context) {
        this.comment = comment;
        this.namespace = namespace;
        this.getCommentList = getCommentList;
        this.commentParam = commentParam;
        this.mHandler = mHandler;
        this.context = context;
    }

    public void getCommentListInfo() {
        WebServiceUtils.call(comment, namespace, getCommentList, commentParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String commentResult = result.toString();
                    // Text between the first '=' and the last ';'. For example, a{r={"ret":"0"}; }
                    // gives {"ret":"0"}. With no ';' present, substring throws before the try
                    // block is reached.
                    String commentStr = commentResult.substring(commentResult.indexOf("=") + 1, commentResult.lastIndexOf(";"));
                    // Logs the extracted JSON at info level before parsing, so a failed parse can
                    // be matched against it in logcat.
                    Log.i("tag--------------", commentStr);
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(commentStr);
                        String ret = jsonObject.getString("ret");
                        // total is read for every reply. Without it getString throws and nothing
                        // is posted. On failure this value, not a message text, is what the
                        // Handler gets.
                        String total = jsonObject.getString("total");

                        if (ret.equals("0")) {
                            List<CommuntListBean.DataBean> dataBeanList = new ArrayList<CommuntListBean.DataBean>();
                            JSONArray data = jsonObject.getJSONArray("data");
                            // One Gson parse per element. An empty data array still posts code 1
                            // with an empty list.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(CommuntListBean.DataBean.class).getType();
                                CommuntListBean.DataBean communtListBean = gson.fromJson(toString, type);
                                dataBeanList.add(communtListBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = GOOD_COMMUNT;
                            msg.obj = dataBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = GOOD_FAIL;
                            msg.obj = total;
                            mHandler.sendMessage(msg);
                        }


                    } catch (JSONException e) {
                        // JSON errors post no message, so the Handler is not told of them.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Call failures show a short toast telling the user to check their network,
                // instead of sending a Handler code.
                Toast.makeText(context, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
