/*
 * Fetches one result from the web service and hands it to a Handler as a single ReadStarBean.
 * getCountryInfo sends the stored names and parameter map through WebServiceUtils. On a non-null
 * result it slices out the JSON between the first '=' and the last ';' and lets Gson map the whole
 * object. The object is then posted with what 1.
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

public class CountryInfo {
    private String lend;
    private String namespace;
    private String lendStatistic;
    private SimpleArrayMap<String, String> starParam;
    private Handler mHandler;
    private static final int STAR_CODE = 1;

    public CountryInfo(String lend, String namespace, String lendStatistic, SimpleArrayMap<String, String> starParam, Handler mHandler) {
        this.lend = lend;
        this.namespace = namespace;
        this.lendStatistic = lendStatistic;
        this.starParam = starParam;
        this.mHandler = mHandler;
    }

    public void getCountryInfo() {
        WebServiceUtils.call(lend, namespace, lendStatistic, starParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String starResult = result.toString();
                    // Uses the same slicing as the sibling classes. No ret check is made, so
                    // whatever object Gson builds is posted. There is no try block here, so a Gson
                    // parse exception propagates out of onSuccess.
                    String starStr = starResult.substring(starResult.indexOf("=") + 1, starResult.lastIndexOf(";"));
                    Gson gson = new Gson();
                    Type type = TypeToken.get(ReadStarBean.class).getType();
                    ReadStarBean readStarBean = gson.fromJson(starStr, type);
                    Message msg = Message.obtain();
                    // The Handler receives only code 1 from this class, always with the
                    // ReadStarBean as obj.
                    msg.what = STAR_CODE;
                    msg.obj = readStarBean;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Exception e) {

            }
        });

    }
}
