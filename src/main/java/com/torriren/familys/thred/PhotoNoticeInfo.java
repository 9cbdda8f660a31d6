/*
 * Sends one SOAP request through WebServiceUtils.call and reports the reply to a Handler, either
 * as a list of PhotoBannerBean.DataBean or as a notice string. After the JSON is cut from the
 * SoapObject text, ret "0" builds the list from 'data' and posts it under PHOTO_NOTICE. Any other
 * ret posts the 'msg' text under PHOTO_NOTICE1. A JSONException is printed and nothing is posted.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.PhotoBannerBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PhotoNoticeInfo {

    private String sendCode;
    private String namespace;
    private String bookBanner;
    private SimpleArrayMap<String, String> bannerParam;
    private Handler mHandler;

    /**
     * What code 5 carries a List in obj and 7 carries a String, so the Handler must branch on what
     * before casting.
     */
    private static final int PHOTO_NOTICE = 5;
    private static final int PHOTO_NOTICE1 = 7;


    public PhotoNoticeInfo(String sendCode, String namespace, String bookBanner, SimpleArrayMap<String, String> bannerParam, Handler mHandler) {
        this.sendCode = sendCode;
        this.namespace = namespace;
        this.bookBanner = bookBanner;
        this.bannerParam = bannerParam;
        this.mHandler = mHandler;
    }

    public void getPhotoNoticeInfo() {
        WebServiceUtils.call(sendCode, namespace, bookBanner, bannerParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String bookBannerResult = result.toString();
                    // the JSON payload sits between the first '=' and the last ';' of the SOAP text
                    String bookBannerStr = bookBannerResult.substring(bookBannerResult.indexOf("=") + 1, bookBannerResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(bookBannerStr);
                        String ret = jsonObject.getString("ret");
                        // 'msg' is read before ret is checked, so every reply, successful ones
                        // included, must contain it; otherwise JSONException skips both messages.
                        String notice = jsonObject.getString("msg");
                        // Only a ret of exactly "0" counts as success.
                        if (ret.equals("0")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            List<PhotoBannerBean.DataBean> photoNoticeBeanList = new ArrayList<>();
                            // Each element is turned back into text and mapped by Gson; an empty
                            // 'data' array still sends an empty list under PHOTO_NOTICE.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(PhotoBannerBean.DataBean.class).getType();
                                PhotoBannerBean.DataBean photoBannerBean = gson.fromJson(toString, type);
                                photoNoticeBeanList.add(photoBannerBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = PHOTO_NOTICE;
                            msg.obj = photoNoticeBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg1 = Message.obtain();
                            msg1.what = PHOTO_NOTICE1;
                            // On failure the server's 'msg' text goes to the Handler as obj.
                            msg1.obj = notice;
                            mHandler.sendMessage(msg1);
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
