/*
 * Keeps the request values and Handler given to the constructor. When getPhotoSelectInfo runs, it
 * issues one SOAP call through WebServiceUtils.call; a non-null reply is turned into text in
 * onSuccess, and errors arrive in onError.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.ksoap2.serialization.SoapObject;

public class PhotoSelectInfo {

    private String bookMsg;
    private String namespace;
    private String bookLibrary;
    private SimpleArrayMap<String, String> selectParam;
    private Handler mHandler;


    public PhotoSelectInfo(String bookMsg, String namespace, String bookLibrary, SimpleArrayMap<String, String> selectParam, Handler mHandler) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.bookLibrary = bookLibrary;
        this.selectParam = selectParam;
        this.mHandler = mHandler;
    }

    /**
     * Results come back only through the Response callbacks; this method returns nothing.
     */
    public void getPhotoSelectInfo() {
        WebServiceUtils.call(bookMsg, namespace, bookLibrary, selectParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                // A null result skips the text conversion.
                if (result != null) {
                    String selectResult = result.toString();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
