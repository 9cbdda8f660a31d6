/*
 * Sends a lend request through WebServiceUtils.call using the stored endpoint, namespace, method
 * name and parameters. It turns the reply's ret and msg fields into a LendBean and posts it to the
 * Handler. The same what code is used whatever ret holds, so the receiver must read the bean's ret
 * to tell one outcome from another.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.LendBean;
import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//借阅信息
public class MyBorrowInfo {

    private Handler mHandler;
    /**
     * Used for every reply that parses, including ones whose ret is not "0"; no other what code is
     * sent from this class.
     */
    private static final int BORROW_SUCCESS = 2;
    private String lend;
    private String namespace;
    private String lendApply;
    private SimpleArrayMap<String, String> borrowParam;

    public MyBorrowInfo(String lend, String namespace, String lendApply, SimpleArrayMap<String, String> borrowParam, Handler mHandler) {
        this.lend = lend;
        this.namespace = namespace;
        this.lendApply = lendApply;
        this.borrowParam = borrowParam;
        this.mHandler = mHandler;
    }

    public void getMyBorrowInfo() {
        WebServiceUtils.call(lend, namespace, lendApply, borrowParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String  lendResult=result.toString();
                    // Same slice as the other request classes: the text between the first '=' and
                    // the last ';' of the SOAP result's string.
                    final   String lendStr=lendResult.substring(lendResult.indexOf("=")+1,lendResult.lastIndexOf(";"));

                    try {
                        final JSONObject jsonObject=new JSONObject(lendStr);
                        final  String ret=jsonObject.getString("ret");
                        // Both ret and msg are required. If either is missing, JSONException is
                        // printed and no message is posted.
                        final String msgName=jsonObject.getString("msg");
                        LendBean lendBean = new LendBean(ret, msgName);
                        Message msg = Message.obtain();
                        msg.what = BORROW_SUCCESS;
                        msg.obj = lendBean;
                        mHandler.sendMessage(msg);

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
