/*
 * Makes one web-service call with the four stored constructor values and reports the outcome to a
 * Handler. The success callback extracts the JSON text from the reply and reads "ret". On "0" it
 * wraps ret and data.url in an UpLoadBean. On "1" it posts the ret code as a failure. Any other
 * ret, a null reply, a JSON error or a failed call posts nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.UpLoadBean;
import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpLoadImageInfo {
    private String sendCode;
    private String namespace;
    private String uploadImage;
    private SimpleArrayMap<String, String> bitmapParam;
    private android.os.Handler mHander;
    /**
     * Code 3 carries an UpLoadBean and code 4 carries the ret string.
     */
    private static final int UPLOAD_SUCCESS =3;
    private static final int UPLOAD_FAIL =4;

    public UpLoadImageInfo(String sendCode, String namespace, String uploadImage, SimpleArrayMap<String, String> bitmapParam, android.os.Handler mHander) {
        this.sendCode = sendCode;
        this.namespace = namespace;
        this.uploadImage = uploadImage;
        this.bitmapParam = bitmapParam;
        this.mHander = mHander;
    }
    public void getUpLoadImageInfo(){
       WebServiceUtils.call(sendCode, namespace, uploadImage, bitmapParam, new WebServiceUtils.Response() {
           @Override
           public void onSuccess(SoapObject result) {
               if(result!=null){
                   String upImgResult = result.toString();
                   // The JSON is the text between the first '=' and the last ';' of the reply's
                   // string form.
                   String bitmapStr = upImgResult.substring(upImgResult.indexOf("=") + 1, upImgResult.lastIndexOf(";"));
                   try {
                       JSONObject jsonObject = new JSONObject(bitmapStr);
                       String ret = jsonObject.getString("ret");
                       // Only "0" and "1" are handled. A ret of "2", for example, falls through
                       // both tests and the handler never hears back.
                       if(ret.equals("0")){
                           // A success reply missing data.url throws JSONException here, so no
                           // message is posted.
                           JSONObject dataObject = jsonObject.getJSONObject("data");
                           String  url = dataObject.getString("url");
                           UpLoadBean upLoadBean = new UpLoadBean(ret, url);
                           Message msg =Message.obtain();
                           msg.what = UPLOAD_SUCCESS;
                           msg.obj = upLoadBean;
                           mHander.sendMessage(msg);
                       }else if(ret.equals("1")){
                           Message msg = Message.obtain();
                           msg.what = UPLOAD_FAIL;
                           msg.obj =ret;
                           mHander.sendMessage(msg);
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
