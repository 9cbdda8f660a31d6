/*
 * Sends an order state change request and broadcasts only the server's ret code. getDeleteInfo
 * calls WebServiceUtils with the stored names and parameters. On a non-null result it extracts the
 * JSON, reads ret and posts a DeleteOrderBean holding it on the default EventBus, so subscribers
 * receive the outcome rather than a Handler. Nothing is posted when the result is null or parsing
 * fails.
 */
package com.torriren.familys.thred;

import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.DeleteOrderBean;
import com.torriren.familys.http.WebServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DeleteInfo {
    private String order;
    private String namespace;
    private String orderStateChange;
    private SimpleArrayMap<String, String> deleteParam;

    public DeleteInfo(String order, String namespace, String orderStateChange, SimpleArrayMap<String, String> deleteParam) {
        this.order = order;
        this.namespace = namespace;
        this.orderStateChange = orderStateChange;
        this.deleteParam = deleteParam;
    }

    public void getDeleteInfo() {
        WebServiceUtils.call(order, namespace, orderStateChange, deleteParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String deleteResult = result.toString();
                    // Keeps the text between the first '=' and the last ';', e.g. a{r={"ret":"0"};
                    // } gives {"ret":"0"}.
                    String deleteStr = deleteResult.substring(deleteResult.indexOf("=") + 1, deleteResult.lastIndexOf(";"));
                    try {
                        JSONObject deleteObject = new JSONObject(deleteStr);
                        String ret = deleteObject.getString("ret");
                        // Every ret value is posted, so subscribers must tell success from failure
                        // themselves.
                        EventBus.getDefault().post(new DeleteOrderBean(ret));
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
