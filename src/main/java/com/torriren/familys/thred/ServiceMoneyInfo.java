/*
 * Sends messageParam to the service named by article, namespace and queryArticle, and reads ret
 * from the JSON cut out of the SOAP result. When ret is "0", each element of the data array is
 * parsed by Gson into a ServiceMoneyBean.DataBean, and the bean left after the loop is posted with
 * what 1. Any other ret is posted as text with what 2. After parsing, whether it succeeded or not,
 * the extracted text is also written to a file on external storage.
 */
package com.torriren.familys.thred;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.ServiceMoneyBean;
import com.torriren.familys.http.WebServiceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ServiceMoneyInfo {
    /**
     * Private codes, so the receiver matches the literal values 1 (success) and 2 (failure).
     */
    private static final int SERVICE_SUCCESS = 1;
    private static final int SERVICE_FAILE = 2;
    private String article;
    private String namespace;
    private String queryArticle;
    private SimpleArrayMap<String, String> messageParam;
    private Handler mHandler;

    public ServiceMoneyInfo(String article, String namespace, String queryArticle, SimpleArrayMap<String, String> messageParam, Handler mHandler) {
        this.article = article;
        this.namespace = namespace;
        this.queryArticle = queryArticle;
        this.messageParam = messageParam;
        this.mHandler = mHandler;
    }

    public void getServiceMoneyInfo(){
        WebServiceUtils.call(article, namespace, queryArticle, messageParam, new WebServiceUtils.Response() {

            // This field belongs to the callback object rather than to ServiceMoneyInfo, and the
            // loop below writes to it.
            private ServiceMoneyBean.DataBean dataBean;

            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String msgResult = result.toString();
                    // Keeps the text between the first '=' and the last ';' of the result string,
                    // and this text is reused for the file write below.
                    String msgStr = msgResult.substring(msgResult.indexOf("=") + 1, msgResult.lastIndexOf(";"));
                    try {
                        Gson gson=new Gson();
                        JSONObject objs = new JSONObject(msgStr);
                        String ret = objs.getString("ret");
                        if(ret.equals("0")){
                            JSONArray data = objs.getJSONArray("data");
                            for (int i = 0; i <data.length() ; i++) {
                                JSONObject object = data.getJSONObject(i);
                                String toString = object.toString();
                                Type type = TypeToken.get(ServiceMoneyBean.DataBean.class).getType();
                                // Each pass replaces dataBean, so after the loop it holds only the
                                // last element. With three elements, the first two are parsed and
                                // then discarded.
                                dataBean = gson.fromJson(toString, type);
                            }
                            Message msg = Message.obtain();
                            msg.what=SERVICE_SUCCESS;
                            // With an empty data array, the loop never runs, and this sends
                            // dataBean's current value, which is null unless this callback set it
                            // earlier.
                            msg.obj=dataBean;
                            mHandler.sendMessage(msg);
                        }else{
                            Message msg = Message.obtain();
                            msg.what=SERVICE_FAILE;
                            // On failure the receiver gets ret as text.
                            msg.obj=ret;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed and no message is sent, but the file
                        // write below still runs.
                        e.printStackTrace();
                    }
                    // Writes the extracted text to s.txt at the external storage root, replacing
                    // earlier contents. Open and write errors are only printed.
                    String path= Environment.getExternalStorageDirectory()+"/s.txt";
                    File f=new File(path);
                    try {
                        FileOutputStream fileOS=new FileOutputStream(f);
                        fileOS.write(msgStr.getBytes());
                        fileOS.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Call errors are ignored, so mHandler gets no message and no file is written.
            @Override
            public void onError(Exception e) {

            }
        });
    }
}
