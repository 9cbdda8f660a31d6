/*
 * Lets the user fill in a recipient name, an 11-digit mobile number, a region and a street detail,
 * then send them to a remote address service as a new address or as an edit of an existing one.
 * The launching intent's "isTrue" extra picks the mode. In edit mode, the intent's other extras
 * prefill the form and the province, city and region fields. Requests go to helper objects along
 * with mHandler, and a "0" result posts an AddressBean on the EventBus and closes the screen. When
 * a stored access token exists at startup, a user-info request is sent, and a USER_SUCCESS message
 * sent back to the handler starts a token refresh request.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.AddressBean;
import com.torriren.familys.city.CityPicker;
import com.torriren.familys.thred.MyAddAddressInfo;
import com.torriren.familys.thred.RefreshAddressInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.CheckUtils;
import com.torriren.familys.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class MyAddAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that mHandler matches against msg.what.
     */
    private static final int USER_SUCCESS = 13;
    private static final int ADDRESS_SUCCESS = 1;
    private static final int REFRESH_CODE = 2;
    private static final int USER_FAILS = 14;
    private ImageView myAddAdressIv;
    private TextView myAddAdressTvName;
    private TextView myAddAddressName;
    private TextView myAddAddressTele;
    private EditText myAddAddressEditName;
    private EditText myAddAddressEditTele;
    private TextView meAdd;
    private EditText meAddAera;
    private EditText myAddAddressEditDetails;
    private RelativeLayout myAddRelative;
    private TextView myAddAddressDetails;
    private TextView myAddAddressDefault;
    private TextView myAddAddressSave;
    private CheckBox myAddAddressCheck;
    /**
     * Loaded from SPUtils in initView with "" as the default; an empty access token means no
     * user-info request is sent.
     */
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * Created when the activity object is built, so it binds to that thread's looper and the
     * helper replies are processed on the main thread, where toasts and finish() can run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_SUCCESS:
                    getAccess();
                    break;
                case ADDRESS_SUCCESS:
                    // msg.obj must be a String. "0" closes the screen, "1" shows a failure toast
                    // and leaves the form open, and any other value, including empty or null, does
                    // nothing.
                    String address_ret = (String) msg.obj;
                    if (!TextUtils.isEmpty(address_ret)) {
                        if (address_ret.equals("0")) {
                            Toast.makeText(MyAddAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            // A new empty AddressBean is posted on the default EventBus before
                            // finish() so subscribers can react to the change.
                            EventBus.getDefault().post(new AddressBean());
                            finish();
                        } else if (address_ret.equals("1")) {
                            Toast.makeText(MyAddAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case REFRESH_CODE:
                    // Follows the same rules as ADDRESS_SUCCESS, but for an edit result: "0" posts
                    // and closes, "1" shows a toast, and anything else is ignored.
                    String refreshRet = (String) msg.obj;
                    if (!TextUtils.isEmpty(refreshRet)) {
                        if (refreshRet.equals("0")) {
                            Toast.makeText(MyAddAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AddressBean());
                            finish();
                        } else if (refreshRet.equals("1")) {
                            Toast.makeText(MyAddAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case USER_FAILS:
                    break;
            }

        }
    };
    /**
     * Mode flag from the intent: "1" means edit and "2" means add. Any other value, including
     * null, makes the save button do nothing.
     */
    private String isTrue = "";
    private String addName = "";
    private String addPhone = "";
    /**
     * These three values, not the area text field, are what get sent as province, city and region.
     * They stay "" until the edit-mode prefill or a picker selection fills them.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private String detailsAddress = "";
    private String upDateId;//修改时的id
    private String name;//修改时的姓名
    private String phone;//修改时的电话
    private String cityName;//修改时的城市
    private String provinceName;//修改时的省份
    private String regionName;//修改时的区县
    private String addressShort;
    private LinearLayout activityMyAddAddress;

    @Override
    protected void initView() {
        myAddAdressIv = (ImageView) findViewById(R.id.my_add_adress_iv);
        myAddAdressTvName = (TextView) findViewById(R.id.my_add_adress_tv_name);
        myAddAddressName = (TextView) findViewById(R.id.my_add_address_name);
        myAddAddressTele = (TextView) findViewById(R.id.my_add_address_tele);
        myAddAddressEditName = (EditText) findViewById(R.id.my_add_address_edit_name);
        myAddAddressEditTele = (EditText) findViewById(R.id.my_add_address_edit_tele);
        meAdd = (TextView) findViewById(R.id.me_add);
        meAddAera = (EditText) findViewById(R.id.me_add_aera);
        myAddAddressEditDetails = (EditText) findViewById(R.id.my_add_address_edit_details);
        myAddRelative = (RelativeLayout) findViewById(R.id.my_add_relative);
        myAddAddressDetails = (TextView) findViewById(R.id.my_add_address_details);
        myAddAddressDefault = (TextView) findViewById(R.id.my_add_address_default);
        myAddAddressSave = (TextView) findViewById(R.id.my_add_address_save);
        myAddAddressCheck = (CheckBox) findViewById(R.id.my_add_address_check);
        activityMyAddAddress = (LinearLayout) findViewById(R.id.activity_my_add_address);
        //获取传入的特征值：1 修改，2 添加
        Intent intent = getIntent();
        // Extras are read once here. Every edit-mode value below comes from the same intent.
        isTrue = intent.getStringExtra("isTrue");
        intent.putExtra("isTrue", "1");
        if ("1".equals(isTrue)) {
            //修改
            upDateId = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            phone = intent.getStringExtra("phone");
            cityName = intent.getStringExtra("city");
            provinceName = intent.getStringExtra("province");
            regionName = intent.getStringExtra("region");
            addressShort = intent.getStringExtra("addressShort");
            myAddAddressEditName.setText(name);
            myAddAddressEditTele.setText(phone);
            myAddAddressEditDetails.setText(addressShort);
            // The area text joins the parts with no separator; for example, province "P", city "C"
            // and region "R" show as "PCR".
            meAddAera.setText(provinceName + cityName + regionName);
            // Seeding the send fields from the intent lets an edit be saved without reopening the
            // picker, and the original region is sent unchanged.
            province = provinceName;
            city = cityName;
            area = regionName;
            // Only an "isDefault" extra equal to "1" checks the box; a missing or different value
            // leaves it unchecked.
            myAddAddressCheck.setChecked("1".equals(intent.getStringExtra("isDefault")));
        }
        myAddAdressIv.setOnClickListener(this);
        myAddAddressSave.setOnClickListener(this);
        access_token = (String) SPUtils.get(MyAddAddressActivity.this, "access_token", "");
        refresh_token = (String) SPUtils.get(MyAddAddressActivity.this, "refresh_token", "");
        expires_in = (String) SPUtils.get(MyAddAddressActivity.this, "expires_in", "");
        myAddRelative.setOnClickListener(this);
        meAddAera.setOnClickListener(this);

        // Returning true consumes a hardware Enter key event, so the default Enter behaviour of
        // the name field does not run. IME action-button calls arrive with a null event and return
        // false, so their default handling still applies.
        myAddAddressEditName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // Applies the same Enter-key consumption to the phone field.
        myAddAddressEditTele.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // The user-info request runs only when a token was stored; otherwise no handler message
        // from it can arrive.
        if (!TextUtils.isEmpty(access_token)) {
            getPerson();
        }
    }

    /**
     * Sends the stored refresh_token to the refresh_token method. No handler is passed, so nothing
     * from this call comes back through mHandler.
     */
    private void getAccess() {
        String url = "http://203.0.113.10/api/user?wsdl";
        String namespace = "http://api.jz/";
        String methodName = "refresh_token";
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<String, String>();
        upAccessParam.put("refresh_token", refresh_token);
        new UpAccessTokenInfo(url, namespace, methodName, upAccessParam).getUpAccessTokenInfo();
    }

    /**
     * Passes mHandler so the user-info reply can come back as a handler message. The USER_SUCCESS
     * branch then calls getAccess().
     */
    private void getPerson() {
        String url = "http://203.0.113.10/api/user?wsdl";
        String namespace = "http://api.jz/";
        String methodName = "get_user_info";
        SimpleArrayMap<String, String> userParam = new ArrayMap<String, String>();
        userParam.put("access_token", access_token);
        new UserNameInfo(url, namespace, methodName, userParam, mHandler).getUserNameInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_add_address;
    }

    @Override
    public void onClick(View v) {
        // The surrounding row and the area field both open the same picker.
        switch (v.getId()) {
            case R.id.my_add_adress_iv:
                finish();
                break;
            case R.id.my_add_relative:
            case R.id.me_add_aera:
                //选择城市
                getArea();
                break;
            case R.id.my_add_address_save:
                // Save dispatches on the mode read in initView. Validation happens inside each
                // branch.
                if ("1".equals(isTrue)) {
                    //修改地址信息
                    upDateAddress();
                } else if ("2".equals(isTrue)) {
                    //添加收货地址
                    getAddress();
                }
                break;
        }
    }

    private void getArea() {
        // The soft keyboard is dismissed using the row's window token before the picker is shown.
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(myAddRelative.getWindowToken(), 0);
        // The builder presets the wheels to a starting province, city and district. Only the
        // province wheel wraps around, and seven items are visible at a time.
        CityPicker cityPicker = new CityPicker.Builder(MyAddAddressActivity.this)
                .textSize(18)
                .titleTextColor("#787878")
                .backgroundPop(0xa0000000)
                .province("河南省")
                .city("郑州市")
                .district("郑东新区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();
        cityPicker.show();
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份、城市、区县
                meAddAera.setText(citySelected[0] + citySelected[1] + citySelected[2]);
                province = citySelected[0];
                city = citySelected[1];
                area = citySelected[2];
            }

            // Cancelling leaves the area text and the three fields as they were.
            @Override
            public void onCancel() {

            }
        });
    }

    //修改地址
    private void upDateAddress() {
        // Checks run in a fixed order: name, phone present, phone valid, area, detail. The first
        // failure shows one toast and stops, so no request is sent.
        addName = myAddAddressEditName.getText().toString();
        addPhone = myAddAddressEditTele.getText().toString();
        boolean mobileNO = CheckUtils.isMobileNO(addPhone);
        String addArea = meAddAera.getText().toString();
        detailsAddress = myAddAddressEditDetails.getText().toString();
        if (TextUtils.isEmpty(addName)) {
            Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(addPhone)) {
                Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            } else {
                // Both conditions are required. A 10-digit entry fails on length whatever
                // CheckUtils.isMobileNO returns, and an 11-digit entry must also pass that check.
                if (addPhone.length() != 11 || !mobileNO) {
                    Toast.makeText(this, "请输入11位有效手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(addArea)) {
                        Toast.makeText(this, "请填写所在地区", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(detailsAddress)) {
                            Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                        } else {
                            // Sent to the address service's update_address method.
                            String url = "http://203.0.113.10/api/address?wsdl";
                            String namespace = "http://api.jz/";
                            String methodName = "update_address";
                            // Keys here must match what the service expects. province, city and
                            // region come from the fields, not the area text.
                            SimpleArrayMap<String, String> param = new ArrayMap<>();
                            param.put("access_token", access_token);
                            param.put("name", addName);
                            // The id taken from the intent in edit mode identifies which address
                            // to update.
                            param.put("id", upDateId);
                            param.put("phone", addPhone);
                            param.put("province", province);
                            param.put("city", city);
                            param.put("region", area);
                            param.put("address_short", detailsAddress);
                            // The checkbox maps to "1" when checked and to "0" otherwise.
                            if (myAddAddressCheck.isChecked()) {
                                param.put("is_default", "1");
                            } else {
                                param.put("is_default", "0");
                            }
                            // mHandler is passed along. The handler's REFRESH_CODE branch shows
                            // the edit-result toasts and closes the screen on "0".
                            new RefreshAddressInfo(url, namespace, methodName, param, mHandler).getRefreshAddressInfo();
                        }
                    }
                }
            }
        }
    }

    //添加地址
    private void getAddress() {
        // Uses the same validation as upDateAddress so both modes reject the same input.
        addName = myAddAddressEditName.getText().toString();
        addPhone = myAddAddressEditTele.getText().toString();
        boolean mobileNO = CheckUtils.isMobileNO(addPhone);
        String addArea = meAddAera.getText().toString();
        detailsAddress = myAddAddressEditDetails.getText().toString();
        if (TextUtils.isEmpty(addName)) {
            Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(addPhone)) {
                Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            } else {
                if (addPhone.length() != 11 || !mobileNO) {
                    Toast.makeText(this, "请输入11位有效手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(addArea)) {
                        Toast.makeText(this, "请填写所在地区", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(detailsAddress)) {
                            Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                        } else {
                            // Sent to the add_address method. Unlike an edit, the request carries
                            // no id.
                            String url = "http://203.0.113.10/api/address?wsdl";
                            String namespace = "http://api.jz/";
                            String methodName = "add_address";
                            // Holds the same keys as the update request except "id".
                            SimpleArrayMap<String, String> param = new ArrayMap<>();
                            param.put("access_token", access_token);
                            param.put("name", addName);
                            param.put("phone", addPhone);
                            param.put("province", province);
                            param.put("city", city);
                            param.put("region", area);
                            param.put("address_short", detailsAddress);
                            // is_default follows the same checkbox mapping as in an edit.
                            if (myAddAddressCheck.isChecked()) {
                                param.put("is_default", "1");
                            } else {
                                param.put("is_default", "0");
                            }
                            // mHandler is passed here too. The ADDRESS_SUCCESS branch shows the
                            // add-result toasts and, on "0", posts the event and finishes.
                            new MyAddAddressInfo(url, namespace, methodName, param, mHandler).getMyAddAddressInfo();
                        }
                    }
                }
            }
        }
    }
}
