/*
 * Fetches an article list through WebServiceUtils.call, like MyMessageInfo but with its own what
 * codes. The source value from the constructor chooses which of the two success codes is posted.
 * The JSON cut from the SOAP result's string is read for ret, msg and total. When ret is "0", each
 * data element becomes a MessageBean.DataBean via Gson; otherwise total is sent under MSG_FALL. A
 * null result or a parse error posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.MessageBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//文章列表信息，按 source 区分返回的消息类型
public class MyMsgSchoolInfo {
    /**
     * Success code used when source equals 1.
     */
    private static final int MSG_SCHOOL = 1;
    /**
     * Success code used when source equals 2; the same number is the failure code in
     * MyMessageInfo, so a Handler must not mix the two classes' codes.
     */
    private static final int MSG_SCHOOL2 = 2;
    /**
     * Failure code, sent with total as obj.
     */
    private static final int MSG_FALL = 3;
    private String article;
    private String namespace;
    private String queryArticle;
    private SimpleArrayMap<String, String> messageParam;
    private Handler mHandler;
    /**
     * Set by the constructor on every path; the -1 initialiser never survives construction.
     */
    private int source = -1;

    public MyMsgSchoolInfo(String article, String namespace, String queryArticle,
                           SimpleArrayMap<String, String> messageParam, Handler mHandler, int source) {
        this.article = article;
        this.namespace = namespace;
        this.queryArticle = queryArticle;
        this.messageParam = messageParam;
        this.mHandler = mHandler;
        this.source = source;
    }

    public void getMyMsgSchoolInfo() {
        WebServiceUtils.call(article, namespace, queryArticle, messageParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String msgResult = result.toString();

                    // Takes the text between the first '=' and the last ';'; if no ';' exists,
                    // substring throws an exception that the JSONException catch does not cover.
                    String msgStr = msgResult.substring(msgResult.indexOf("=") + 1, msgResult.lastIndexOf(";"));

                    try {
                        final Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(msgStr);
                        String ret = jsonObject.getString("ret");
                        // Read only so that a missing msg key fails parsing; the value is unused.
                        jsonObject.getString("msg");
                        String total = jsonObject.getString("total");
                        if (ret.equals("0")) {
                            List<MessageBean.DataBean> messageBeanList = new ArrayList<>();
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                final Type type = TypeToken.get(MessageBean.DataBean.class).getType();
                                MessageBean.DataBean messageBean = gson.fromJson(toString, type);
                                messageBeanList.add(messageBean);
                            }
                            Message msg = Message.obtain();
                            // For example, source 2 skips this test, matches the next one, and the
                            // list goes out with what 2.
                            if (source == MSG_SCHOOL) {
                                msg.what = MSG_SCHOOL;
                            }
                            if (source == MSG_SCHOOL2) {
                                msg.what = MSG_SCHOOL2;
                            }
                            msg.obj = messageBeanList;
                            mHandler.sendMessage(msg);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = MSG_FALL;
                            msg.obj = total;
                            mHandler.sendMessage(msg);
                        }


                    } catch (JSONException e) {
                        // Errors are printed only; the Handler receives nothing for this call.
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
