/*
 * Fetches banner entries and delivers them to the supplied Handler. With ret "0", each element of
 * the "data" array is deserialized into PhotoBannerBean.DataBean by one shared Gson, and the list
 * is sent with what = 22. Any other ret sends the server's msg text with what = 6. A failed call
 * sends an empty what = 6 message.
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

/**
 * 相册banner回调
 */

public class PhotoBannerInfo {
    /**
     * 相册banner失败,成功
     */
    private static final int PHOTO_BANNER1 = 6;
    /**
     * PHOTO_BANNER (22) carries a List of PhotoBannerBean.DataBean. PHOTO_BANNER1 (6) carries the
     * server's msg text, or nothing when the call failed.
     */
    private static final int PHOTO_BANNER = 22;
    private String sendCode;
    private String namespace;
    private String bookBanner;
    private SimpleArrayMap<String, String> bannerParam;
    private Handler mHandler;

    public PhotoBannerInfo(String sendCode, String namespace, String bookBanner, SimpleArrayMap<String, String> bannerParam, Handler mHandler) {
        this.sendCode = sendCode;
        this.namespace = namespace;
        this.bookBanner = bookBanner;
        this.bannerParam = bannerParam;
        this.mHandler = mHandler;
    }

    public void getPhotoBannerInfo() {
        WebServiceUtils.call(sendCode, namespace, bookBanner, bannerParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String bookBannerResult = result.toString();
                    String bookBannerStr = bookBannerResult.substring(bookBannerResult.indexOf("=") + 1, bookBannerResult.lastIndexOf(";"));
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(bookBannerStr);
                        String ret = jsonObject.getString("ret");
                        // "msg" is read before ret is checked, so a success reply lacking "msg"
                        // throws and sends nothing.
                        String msgCotent = jsonObject.getString("msg");
                        if (ret.equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // An empty "data" array gives an empty list, which is still sent with
                            // what = 22.
                            List<PhotoBannerBean.DataBean> photoBannerBeanList = new ArrayList<>();
                            // Each element is turned back into text and parsed by Gson. A
                            // three-element array yields three beans in array order.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(PhotoBannerBean.DataBean.class).getType();
                                PhotoBannerBean.DataBean bannerDataBean = gson.fromJson(toString, type);
                                photoBannerBeanList.add(bannerDataBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = PHOTO_BANNER;
                            msg.obj = photoBannerBeanList;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = PHOTO_BANNER1;
                            // obj here is a String, while the success message carries a List, so
                            // the handler must switch on what before casting.
                            msg.obj = msgCotent;
                            mHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        // Malformed JSON, or a "data" field that is not an array, ends here with
                        // no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // obj stays null here, which lets a handler tell a failed call from a server
                // message under the same code 6.
                mHandler.sendEmptyMessage(PHOTO_BANNER1);
            }
        });
    }
}
