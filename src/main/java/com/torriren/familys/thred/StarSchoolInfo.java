/*
 * Sends starParam to the service named by lend, namespace and lendStatistic, then parses the JSON
 * text cut out of the SOAP result straight into a ReadStarBean with Gson. The bean is posted to
 * mHandler with what 1 without checking ret. A null result or a call error sends nothing.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torriren.familys.bean.ReadStarBean;
import com.torriren.familys.http.WebServiceUtils;

import java.lang.reflect.Type;

import org.ksoap2.serialization.SoapObject;

public class StarSchoolInfo {
    private static final int STAR_CODE = 1;
    private String lend;
    private String namespace;
    private String lendStatistic;
    private SimpleArrayMap<String, String> starParam;
    private Handler mHandler;

    public StarSchoolInfo(String lend, String namespace, String lendStatistic, SimpleArrayMap<String, String> starParam, Handler mHandler) {
        this.lend = lend;
        this.namespace = namespace;
        this.lendStatistic = lendStatistic;
        this.starParam = starParam;
        this.mHandler = mHandler;
    }



    public void getStarSchoolInfo(){
        WebServiceUtils.call(lend, namespace, lendStatistic, starParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String starResult = result.toString();
                    // Keeps the text between the first '=' and the last ';', for example
                    // {"ret":"0"} from r{v={"ret":"0"}; }.
                    String starStr = starResult.substring(starResult.indexOf("=") + 1, starResult.lastIndexOf(";"));
                     Gson gson=new Gson();
                    Type type = TypeToken.get(ReadStarBean.class).getType();
                    // No try block surrounds this. Malformed text makes Gson throw an unchecked
                    // JsonSyntaxException out of onSuccess, and no message is sent.
                    ReadStarBean readStarBean= gson.fromJson(starStr, type);
                    Message msg=Message.obtain();
                    msg.what=STAR_CODE;
                    // The receiver gets the whole bean and must read any status from its fields.
                    msg.obj=readStarBean;
                    mHandler.sendMessage(msg);
                }

            }

            // Call errors are ignored, so mHandler is not told about them.
            @Override
            public void onError(Exception e) {

            }
        });
    }



}
