/*
 * Asks a web service for the user's delivery addresses and sends one of them to the caller's
 * Handler as a PersonAddressBean. The reply is trimmed to the text between its first '=' and last
 * ';' and parsed. On ret "0", every "data" entry is read into the shared field, and that field is
 * sent with CART_CODE. A ret of "1", or a call error, sends CART_FAIL with "1". Any other ret
 * sends nothing.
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

//查询收货地址
public class OrderDetailsAddressInfo {
    private static final int CART_CODE = 1;
    /**
     * Every CART_FAIL message carries the string "1", whether from a refused reply or a failed
     * call.
     */
    private static final int CART_FAIL = 2;
    private String address, namespace;
    private String getAddressList;
    private SimpleArrayMap<String, String> param;
    private Handler mHandler;
    /**
     * Kept across calls on the same instance, so a later call with empty data re-sends the bean
     * from an earlier call.
     */
    private PersonAddressBean personAddressBean;

    public OrderDetailsAddressInfo(String address, String namespace, String getAddressList, SimpleArrayMap<String, String> param, Handler mHandler) {
        this.address = address;
        this.namespace = namespace;
        this.getAddressList = getAddressList;
        this.param = param;
        this.mHandler = mHandler;
    }
    public void getOrderDetailsAddressInfo() {
        WebServiceUtils.call(address, namespace,
                getAddressList, param, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject result) {
                        if (result != null) {
                            //获取请求的结果
                            String addressResult = result.toString();
                            //获取请求的结果数据
                            String addressStr = addressResult.substring(addressResult.indexOf("=") + 1, addressResult.lastIndexOf(";"));
                            try {
                                JSONObject jsonObject = new JSONObject(addressStr);
                                String ret = jsonObject.getString("ret");
                                if (ret.equals("0")) {
                                    // Unlike "ret", "total" is required here. A reply with ret "0"
                                    // but no "total" throws, and nothing is sent.
                                    String total = jsonObject.getString("total");
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    // Each pass replaces personAddressBean, so only the last entry
                                    // is sent. For example, three addresses send only the third.
                                    // With empty data, the first call sends null.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject json = data.getJSONObject(i);
                                        String addressFull = json.getString("addressFull");
                                        // This local shadows the address field, which holds the
                                        // service name, for the loop body only; the field itself
                                        // is unchanged.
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
                                        personAddressBean = new PersonAddressBean(ret, total, addressFull, address, utime, city, isDefault, province, phone, name, addressShort, id, state, region);
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = CART_CODE;
                                    msg.obj = personAddressBean;
                                    mHandler.sendMessage(msg);
                                } else if(ret.equals("1")){
                                    Message msg = Message.obtain();
                                    msg.what = CART_FAIL;
                                    msg.obj = ret;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                // Parse errors send nothing.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Message msg = Message.obtain();
                        msg.what = CART_FAIL;
                        // The "1" matches the refused-reply case, so the receiver handles a failed
                        // call and a ret of "1" alike.
                        msg.obj = "1";
                        mHandler.sendMessage(msg);
                    }
                });
    }

}
