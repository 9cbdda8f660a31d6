/*
 * Fetches one detail record through the web service and hands it to a Handler as a
 * FindDetailsBean.DataBean. getTabDetailInfo issues the call with the four stored constructor
 * values. On success it extracts the JSON text and checks "ret". On "0" it converts the "data"
 * object with Gson. Any other ret posts the raw code instead, while a null reply, a JSON error or
 * a failed call posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.FindDetailsBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TabDetailInfo {
   private String article;
   private String namespace;
   private String articleDetail;
   private SimpleArrayMap<String, String> articleParam;
   private android.os.Handler mHandler;
   /**
    * What codes form the contract with the receiving handler: 7 carries the DataBean, 8 carries
    * the ret string.
    */
   private static final int FIND_DETSILS_SUCCESS =7;
   private static final int FIND_DETSILS_FALS =8;

    public TabDetailInfo(String article, String namespace, String articleDetail, SimpleArrayMap<String, String> articleParam, Handler mHandler) {
        this.article = article;
        this.namespace = namespace;
        this.articleDetail = articleDetail;
        this.articleParam = articleParam;
        this.mHandler = mHandler;
    }


    public void getTabDetailInfo(){
        WebServiceUtils.call(article, namespace, articleDetail, articleParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if(result!=null){
                    String articleResult = result.toString();
                    // Same slice as the other calls in this package: the text between the first
                    // '=' and the last ';' of the reply string, which needs a ';' for substring to
                    // succeed. The result is logged before parsing.
                    String articleStr = articleResult.substring(articleResult.indexOf("=") + 1, articleResult.lastIndexOf(";"));
                    Log.i("tag-------12-------",articleStr);
                    try {
                        FindDetailsBean.DataBean dataBean ;
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(articleStr);
                        String ret = jsonObject.getString("ret");
                        if(ret.equals("0")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            String json = data.toString();
                            // The data object is turned back into a string and parsed again by
                            // Gson. TypeToken.get on a plain class yields that class itself, so
                            // this matches passing DataBean.class. A Gson syntax error is an
                            // unchecked exception and is not caught by the JSONException clause.
                            Type type =TypeToken.get(FindDetailsBean.DataBean.class).getType();
                            dataBean = gson.fromJson(json, type);
                            Message msg = Message.obtain();
                            msg.what =   FIND_DETSILS_SUCCESS;
                            msg.obj =    dataBean;
                            mHandler.sendMessage(msg);

                        }else {
                          Message msg = Message.obtain();
                            msg.what =FIND_DETSILS_FALS;
                            // On failure the handler receives the ret code itself, not any message
                            // text from the reply.
                            msg.obj =ret;
                            mHandler.sendMessage(msg);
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
