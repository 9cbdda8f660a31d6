/*
 * Requests a list of address records through WebServiceUtils.call and delivers the outcome only as
 * a Message to the caller's Handler. The constructor just stores the endpoint, namespace, method
 * name, parameter map and Handler, and getMyAddressInfo passes them to the call. On success, the
 * callback cuts a JSON text out of the SOAP result's string form and reads its ret field. When ret
 * is "0" it builds a PersonAddressBean for each data element; when ret is "1" it reports that
 * code. In every other case no message is sent: a null result, any other ret, or a JSONException.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.PersonAddressBean;
import com.torriren.familys.http.WebServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//地址信息
public class MyAddressInfo {
    private Handler mHandler;
    /**
     * what code for a Message whose obj is the List of PersonAddressBean; the receiving Handler
     * must switch on this same value.
     */
    private static final int ADDRESS_CODE = 1;
    /**
     * what code for ret "1"; obj then carries the ret string itself rather than a list.
     */
    private static final int ADDRESS_FCODE = 2;
    private String address;
    private String namespace;
    private String getAddressList;
    /**
     * Passed unchanged to WebServiceUtils.call as the request parameters.
     */
    private SimpleArrayMap<String, String> addressParam;

    public MyAddressInfo(String address, String namespace, String getAddressList, SimpleArrayMap<String, String> addressParam,
                         Handler mHandler) {
        this.address = address;
        this.namespace = namespace;
        this.getAddressList = getAddressList;
        this.addressParam = addressParam;
        this.mHandler = mHandler;
    }

    /**
     * Returns nothing, so callers must wait for the Handler to receive a message; the onError
     * branch posts nothing.
     */
    public void getMyAddressInfo() {
        WebServiceUtils.call(address, namespace, getAddressList, addressParam, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String addressResult = result.toString();
                    // Keeps the text between the first '=' and the last ';' of the result's string
                    // form, so for a string like r{x={"ret":"0"}; } it keeps {"ret":"0"}. If there
                    // is no ';', lastIndexOf gives -1 and substring throws
                    // StringIndexOutOfBoundsException, which the JSONException catch below does
                    // not handle.
                    String addressStr = addressResult.substring(addressResult.indexOf("=") + 1, addressResult.lastIndexOf(";"));

                    try {
                        final org.json.JSONObject jsonObject = new org.json.JSONObject(addressStr);
                        final String ret = jsonObject.getString("ret");
                        // getString returns a numeric ret as text as well, so both 0 and "0" in
                        // the reply match here.
                        if (ret.equals("0")) {
                            // total is read only on this branch and copied into every bean,
                            // together with ret.
                            String total = jsonObject.getString("total");
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<PersonAddressBean> personAddressList = new ArrayList<>();
                            // Every element must carry all twelve keys. One missing key throws
                            // JSONException, the list built so far is discarded, and the Handler
                            // gets no message.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                String addressFull = json.getString("addressFull");
                                String address = json.getString("address");
                                String utime = json.getString("utime");
                                String city = json.getString("city");
                                String isDefault = json.getString("isDefault");
                                String province = json.getString("province");
                                String phone = json.getString("phone");
                                String name = json.getString("name");
                                String addressShort = json.getString("addressShort");
                                String id = json.getString("id");
                                String state = json.getString("state");
                                String region = json.getString("region");
                                PersonAddressBean personAddressBean = new PersonAddressBean(ret, total, addressFull, address, utime, city, isDefault,
                                        province, phone, name, addressShort, id, state, region);
                                personAddressList.add(personAddressBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = ADDRESS_CODE;
                            msg.obj = personAddressList;
                            mHandler.sendMessage(msg);
                        } else if (ret.equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = ADDRESS_FCODE;
                            msg.obj = ret;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // Parsing errors are only printed, so the Handler never learns of them.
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
