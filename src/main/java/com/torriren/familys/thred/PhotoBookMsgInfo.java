/*
 * Sends one SOAP request through WebServiceUtils.call, using the four request values given to the
 * constructor. The reply arrives in the anonymous Response callback. In onSuccess, a non-null
 * SoapObject is turned into text, and the JSON part is cut from between its first '=' and its last
 * ';'.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.http.WebServiceUtils;

import org.ksoap2.serialization.SoapObject;

public class PhotoBookMsgInfo {

    private String bookMsg;
    private String namespace;
    private String bookMethod;
    private SimpleArrayMap<String, String> photoParam;
    private Handler mHandler;

    public PhotoBookMsgInfo(String bookMsg, String namespace, String bookMethod, SimpleArrayMap<String, String> photoParam, Handler mHandler) {
        this.bookMsg = bookMsg;
        this.namespace = namespace;
        this.bookMethod = bookMethod;
        this.photoParam = photoParam;
        this.mHandler = mHandler;
    }

    /**
     * Results come back only through the Response callbacks, not as a return value, so each call
     * of this method starts a separate request.
     */
    public void getPhotoBookMsgInfo() {
        WebServiceUtils.call(bookMsg, namespace, bookMethod, photoParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                // A null result is ignored, so such a response leads to no further work.
                if (result != null) {
                    String bookMsgResult = result.toString();
                    // the JSON payload sits between the first '=' and the last ';' of the SOAP text
                    String bookMsgStr = bookMsgResult.substring(bookMsgResult.indexOf("=") + 1, bookMsgResult.lastIndexOf(";"));
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
