/*
 * Looks up goods by ISBN through one remote web-service call and passes the result to a Handler.
 * The constructor stores the call's names, the parameter map and the Handler. getBookIsbnInfo runs
 * WebServiceUtils.call. On success it cuts JSON from the SOAP result text and checks "ret". A ret
 * of "0" posts an IsbnScanBean built from the "data" object with what = 1, and any other ret is
 * posted as a string with what = 2.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class BookIsbnInfo {
    private static final int ISBN_SUCCESS = 1;
    /**
     * what code for a non-zero ret; that message's obj is the ret string rather than a bean.
     */
    private static final int ISBN_FAIL = 2;
    private Handler mHandler;
    private String bookMsg;
    private String namespace;
    private String goodsDetailByIsbn;
    private SimpleArrayMap<String, String> isbnParam;

    public BookIsbnInfo(String bookMsg, String namespace, String goodsDetailByIsbn, SimpleArrayMap<String, String> isbnParam, Handler mHandler) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.goodsDetailByIsbn = goodsDetailByIsbn;
        this.isbnParam = isbnParam;
        this.mHandler = mHandler;
    }

    public void getBookIsbnInfo() {
        WebServiceUtils.call(bookMsg, namespace, goodsDetailByIsbn, isbnParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    // The next line slices this text; for res={"ret":"0","data":{}}; the slice
                    // starts at index 4, after the first "=", and ends before the last ";". A text
                    // without ";" makes substring throw outside the JSONException catch.
                    String isbnResult = result.toString();
                    // 取出 SOAP 结果中第一个 "=" 与最后一个 ";" 之间的 JSON 文本
                    String isbnStr = isbnResult.substring(isbnResult.indexOf("=") + 1, isbnResult.lastIndexOf(";"));
                    try {
                        JSONObject jsonObject = new JSONObject(isbnStr);
                        String ret = jsonObject.getString("ret");
                        // Only the exact string "0" is success; for example, ret "1" takes the
                        // else branch and is posted as "1".
                        if (ret.equals("0")) {
                            // On success the reply must hold a "data" object with "id" and
                            // "buyScore"; if any of these is missing, getJSONObject or getString
                            // throws JSONException and no message is sent.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String id = data.getString("id");
                            String buyScore = data.getString("buyScore");
                            // The constructor arguments are ret, buyScore and id, in that order,
                            // which is not the order they were read.
                            IsbnScanBean isbnScanBean = new IsbnScanBean(ret, buyScore, id);
                            Message msg = Message.obtain();
                            msg.what = ISBN_SUCCESS;
                            // The Handler must cast obj to IsbnScanBean for what = 1 and to String
                            // for what = 2.
                            msg.obj = isbnScanBean;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = ISBN_FAIL;
                            msg.obj = ret;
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
