/*
 * Shows the user's shipping addresses. initView reads the stored tokens and fires a token refresh.
 * If the network is up, it asks MyAddressInfo for page 1 with up to 100 rows, and the reply comes
 * back to mHandler. ADDRESS_CODE fills the list through a new MyShippingListAdapter; ADDRESS_FCODE
 * with non-empty text shows an empty-state image and hint instead. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, and DeleteBean and AddressBean events re-run
 * the fetch. When started with a non-empty "activity" extra, tapping a row posts that
 * PersonAddressBean on EventBus and closes the screen, so it works as an address picker.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyShippingListAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.AddressBean;
import com.torriren.familys.bean.DeleteBean;
import com.torriren.familys.bean.PersonAddressBean;
import com.torriren.familys.thred.MyAddressInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyShippingAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView myShipAdress;
    private TextView myShipAdressTvAdd;
    private ListView myShipAddressList;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * Kept as a field so the item click listener indexes the same list the adapter shows. Each new
     * reply replaces it.
     */
    private List<PersonAddressBean> personAddressBeanList;
    private ImageView myShipImg;
    /**
     * msg.what values that the reply sent to mHandler must use: 1 means a list arrived, 2 means a
     * failure or empty-result text.
     */
    private static final int ADDRESS_CODE = 1;
    private static final int ADDRESS_FCODE = 2;
    private RelativeLayout myShipAddressLl;
    /**
     * Value of the "activity" extra. When it is non-empty, the list acts as a picker.
     */
    private String activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {

        //返回
        ImageView myShipAdressIv = (ImageView) findViewById(R.id.my_ship_adress_iv);
        myShipAdressTvAdd = (TextView) findViewById(R.id.my_ship_adress_tv_add);
        myShipAddressList = (ListView) findViewById(R.id.my_ship_address_list);
        myShipImg = (ImageView) findViewById(R.id.my_ship_img);
        myShipAdress = (TextView) findViewById(R.id.my_ship_adress);
        myShipAddressLl = (RelativeLayout) findViewById(R.id.my_ship_address_ll);

        myShipAdressIv.setOnClickListener(this);
        myShipAdressTvAdd.setOnClickListener(this);

        //取出访问accesstoken
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");
        // Only the refresh token is sent. If none is stored, the value is an empty string.
        SimpleArrayMap<String, String> accessParam = new ArrayMap<>();
        accessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl",
                "http://api.example/", "refresh_token", accessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        // Without a connection, only a toast is shown. The list and empty-state views stay as the
        // layout defines them.
        if (NetUtil.isNetConnected(this)) {
            getAddress();
        } else {
            Toast.makeText(MyShippingAddressActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
//        取出activity的值
        Intent activityIntent = getIntent();
        // mHandler reads this field only while processing a message, so setting it after the fetch
        // starts still works when the reply is queued to the main thread.
        activity = activityIntent.getStringExtra("activity");
    }

    /**
     * Requests page "1" with row "100", so no more than 100 addresses are asked for. The access
     * token is the one read in initView, not any value refreshed later.
     */
    private void getAddress() {
        SimpleArrayMap<String, String> simpleArrayMapShippingAddress = new ArrayMap<>();
        simpleArrayMapShippingAddress.put("access_token", access_token);
        simpleArrayMapShippingAddress.put("page", "1");
        simpleArrayMapShippingAddress.put("row", "100");
        //获得个人收货地址列表
        MyAddressInfo myAddressInfo = new MyAddressInfo("http://203.0.113.10/api/address?wsdl", "http://api.example/", "get_address_list", simpleArrayMapShippingAddress, mHandler);
        myAddressInfo.getMyAddressInfo();
    }

    /**
     * Runs on the main thread for every posted DeleteBean and reloads the whole list, with the
     * same network check as initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteBean deleteBean) {
        if (NetUtil.isNetConnected(this)) {
            getAddress();
        } else {
            Toast.makeText(MyShippingAddressActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same reload, triggered when an AddressBean is posted, with the same network check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddressBean addressBean) {
        if (NetUtil.isNetConnected(this)) {
            getAddress();
        } else {
            Toast.makeText(MyShippingAddressActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADDRESS_CODE:
                    // Unchecked cast. The sender must put a List<PersonAddressBean> in obj with
                    // code ADDRESS_CODE.
                    personAddressBeanList = (List<PersonAddressBean>) msg.obj;
                    // Each reply builds a fresh adapter rather than updating the old one. The
                    // token is passed in with the data.
                    MyShippingListAdapter myShippingAdapter = new MyShippingListAdapter(MyShippingAddressActivity.this);
                    myShippingAdapter.setData(personAddressBeanList, access_token);
                    myShipAddressList.setAdapter(myShippingAdapter);
                    myShipAddressLl.setVisibility(View.GONE);
                    myShipAddressList.setVisibility(View.VISIBLE);

                    // Only set in picker mode. Once set, the listener stays for later reloads, and
                    // it reads the field so it always indexes the newest list.
                    if (!TextUtils.isEmpty(activity)) {
                        myShipAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // position maps directly to the list index. For example, tapping
                                // the third row posts personAddressBeanList.get(2).
                                PersonAddressBean personAddressBean = personAddressBeanList.get(position);
                                EventBus.getDefault().post(personAddressBean);
                                finish();
                            }
                        });
                    }

                    break;
                case ADDRESS_FCODE:
                    String fRet = (String) msg.obj;
                    // An empty or null message leaves the views unchanged. Any non-empty text
                    // switches to the empty-state layout.
                    if (!TextUtils.isEmpty(fRet)) {
                        myShipAddressLl.setVisibility(View.VISIBLE);
                        myShipAddressList.setVisibility(View.GONE);
                        myShipImg.setImageResource(R.mipmap.qs_4);
                        myShipAdress.setText("您还没有收货地址哦,赶快添加吧！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_shipping_address;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.my_ship_adress_iv:
                finish();
                break;
            //添加地址
            case R.id.my_ship_adress_tv_add:
                Intent addIntent = new Intent(this, MyAddAddressActivity.class);
                // The "isTrue" extra is set to "2" for this entry point.
                addIntent.putExtra("isTrue", "2");
                startActivity(addIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
