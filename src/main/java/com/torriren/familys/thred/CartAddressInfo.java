/*
 * Requests the address list through WebServiceUtils and reports to a Handler. When "ret" is "0" it
 * reads "total" and walks the "data" array, building a PersonAddressBean from twelve string fields
 * of each element plus ret and total. The bean is posted with code 1. When "ret" is "1" it posts
 * the ret string with code 2, and any other value posts nothing. The bean is kept in a field that
 * is shared across calls on the same instance.
 */
package com.torriren.familys.thred;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;

import com.torriren.familys.bean.PersonAddressBean;
import com.torriren.familys.http.WebServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 获取收货地址列表的接口
 */

public class CartAddressInfo {

    private String address;
    private String namespace;
    private String getAddressList;
    private SimpleArrayMap<String, String> param;
    private Handler mHandler;
    private static final int CART_CODE = 1;
    private static final int CART_FAIL = 2;

    /**
     * Written inside the loop and read when posting; it keeps its value between calls on the same
     * instance.
     */
    private PersonAddressBean personAddressBean;

    public CartAddressInfo(String address, String namespace, String getAddressList,
                           SimpleArrayMap<String, String> param, Handler mHandler) {
        this.address = address;
        this.namespace = namespace;
        this.getAddressList = getAddressList;
        this.param = param;
        this.mHandler = mHandler;
    }

    public void getCartAddressInfo() {
        WebServiceUtils.call(address, namespace, getAddressList, param, new WebServiceUtils.Response() {
            @Override
            public void onSuccess(SoapObject result) {
                if (result != null) {
                    String addressResult = result.toString();
                    // Slices out the text after the first '=' and before the last ';', e.g.
                    // "k={...};" becomes "{...}". With no ';', substring throws an exception that
                    // the JSONException catch does not handle.
                    String addressStr = (addressResult.substring(addressResult.indexOf("=") + 1, addressResult.lastIndexOf(";")));
                    try {
                        JSONObject jsonObject = new JSONObject(addressStr);
                        String ret = jsonObject.getString("ret");
                        if (ret.equals("0")) {
                            String total = jsonObject.getString("total");
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Each pass replaces personAddressBean, so the message carries the
                            // bean from the last element only. With an empty array the field's
                            // earlier value is posted, which is null if no bean was ever built.
                            for (int i = 0; i < data.length(); i++) {
                                //地址的json对象
                                JSONObject json = data.getJSONObject(i);
                                // getString throws JSONException for a missing key, so every
                                // element must hold all twelve keys or nothing is posted.
                                String addressFull = json.getString("addressFull");
                                // This local shadows the enclosing field of the same name for the
                                // rest of the loop body.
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
                                personAddressBean = new PersonAddressBean(ret, total, addressFull, address, utime, city,
                                        isDefault,
                                        province, phone, name, addressShort, id, state, region);
                            }
                            Message msg = Message.obtain();
                            msg.what = CART_CODE;
                            msg.obj = personAddressBean;
                            mHandler.sendMessage(msg);
                        } else if (ret.equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = CART_FAIL;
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
