/*
 * Shows an order confirmation screen. The cart items in the static myCartBeanList are listed and
 * totalled, the first shipping address from the server fills the header, and a tap on the give
 * button submits the order. Network helpers report back through mHandler with what codes. EventBus
 * events from other screens either trigger a fresh address fetch or supply a chosen address
 * directly. getOrder sends nothing until both the address id in id and the comma-joined cart ids
 * in subCardId are set. A successful submit opens PayOrderActivity with the computed total and
 * closes this screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyBanlanceAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.MyCartBean;
import com.torriren.familys.bean.MyFilterAddressBean;
import com.torriren.familys.bean.PersonAddressBean;
import com.torriren.familys.thred.CartAddressInfo;
import com.torriren.familys.thred.SubmitCartInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.list.ListViewInScroll;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBalanceAccountsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView myBalanceImg;
    private ImageView myBanlanceHeaderImage;
    private TextView myBanlanceHeaderNumber;
    private TextView myBanlanceHeaderAddress;
    private TextView myBalanceTvGive;
    private TextView myBanlanceTotalPrice;
    private TextView myBalanceTvPrice;
    private RelativeLayout myBanlanceHeaderLinear;
    private ListViewInScroll myBanlanceInList;
    private static final int CART_CODE = 1;
    private static final int CART_FAIL = 2;
    private String access_token = "";
    private String refresh_token;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the activity. Each network helper given this handler reports as a what code with an obj
     * payload. CART_CODE carries a PersonAddressBean, the order and failure codes carry a String,
     * and USER_SUCCESS triggers a token refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CART_CODE:
                    PersonAddressBean personAddressBean = (PersonAddressBean) msg.obj;
                    String retSuccess = personAddressBean.getRet();
                    if (!TextUtils.isEmpty(retSuccess)) {
                        // A ret of "0" is the success case: the address block replaces the message
                        // view and id is set, which is what lets getOrder proceed.
                        if (retSuccess.equals("0")) {
                            myBanlanceLl.setVisibility(View.VISIBLE);
                            myBanlanceTvMsg.setVisibility(View.GONE);
                            myBanlanceHeaderUasrname.setText(personAddressBean.getName());
                            String phone = personAddressBean.getPhone();
                            if (!TextUtils.isEmpty(phone)) {
                                // Masks the middle of the number: indices 0 to 2 are kept, 3 to 6
                                // become four asterisks, and everything from index 7 is kept, so
                                // 12345678901 shows as 123****8901.
                                String substring = phone.substring(0, 3);
                                String number = phone.substring(7, phone.length());
                                String phoneNumber = substring + "****" + number;
                                myBanlanceHeaderNumber.setText(phoneNumber);
                            }
                            myBanlanceHeaderAddress.setText(personAddressBean.getAddress());
                            id = personAddressBean.getId();
                        }
                    }
                    break;
                case CART_FAIL:
                    String ret = (String) msg.obj;
                    // Any non-empty failure text swaps the address block for the message view. id
                    // is left as it was, so an address set earlier still allows ordering.
                    if (!TextUtils.isEmpty(ret)) {
                        myBanlanceLl.setVisibility(View.GONE);
                        myBanlanceTvMsg.setVisibility(View.VISIBLE);
                    }
                    break;
                case USER_SUCCESS:
                    getAccess();
                    break;
                case USER_FAILS:
                    break;
                case ORDER_SUCCESS:
                    // The server's order id is forwarded with the fixed "2" marker and myMoney,
                    // the total computed in initView, and finish removes this screen from the back
                    // stack.
                    String order_id = (String) msg.obj;
                    Intent intent = new Intent(MyBalanceAccountsActivity.this, PayOrderActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("id", "2");
                    intent.putExtra("money", myMoney);
                    startActivity(intent);
                    finish();
                    break;
                case ORDER_FAIL:
                    String orderMsg = (String) msg.obj;
                    Toast.makeText(MyBalanceAccountsActivity.this,orderMsg,Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Address id that getOrder requires; empty means no address has been received yet.
     */
    private String id = "";
    /**
     * Never assigned in this class. initView reads it once to fill the list and compute the
     * totals, and null skips both.
     */
    public static List<MyCartBean> myCartBeanList;
    private String carriage;
    private TextView myBanlanceTvMsg;
    private LinearLayout myBanlanceLl;
    private TextView myBanlanceHeaderUasrname;
    private String myMoney;
    /**
     * Accumulates each cart id followed by a comma; subCardId holds the same text without the
     * trailing comma.
     */
    private String cartId = "";
    private String subCardId;
    private double totalSubtotal;
    private boolean address;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private static final int ORDER_SUCCESS = 3;
    private static final int ORDER_FAIL = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids a second registration; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void initView() {

        myBalanceImg = (ImageView) findViewById(R.id.my_balance_img);
        myBanlanceHeaderImage = (ImageView) findViewById(R.id.my_banlance_header_image);
        myBanlanceHeaderNumber = (TextView) findViewById(R.id.my_banlance_header_number);
        myBanlanceHeaderAddress = (TextView) findViewById(R.id.my_banlance_header_address);
        myBalanceTvGive = (TextView) findViewById(R.id.my_balance_tv_give);
        myBanlanceTotalPrice = (TextView) findViewById(R.id.my_banlance_total_price);
        myBalanceTvPrice = (TextView) findViewById(R.id.my_balance_tv_price);
        myBanlanceTvMsg = (TextView) findViewById(R.id.my_banlance_tv_msg);
        myBanlanceHeaderLinear = (RelativeLayout) findViewById(R.id.my_banlance_header_linear);
        myBanlanceInList = (ListViewInScroll) findViewById(R.id.my_banlance_inList);
        myBanlanceLl = (LinearLayout) findViewById(R.id.my_banlance_ll);
        myBanlanceHeaderUasrname = (TextView) findViewById(R.id.my_banlance_header_uasrname);


        // Both tokens default to an empty string when none is stored. The access token is sent
        // with the address, user and order requests.
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");

        myBalanceImg.setOnClickListener(this);
        myBalanceTvGive.setOnClickListener(this);
        myBanlanceHeaderLinear.setOnClickListener(this);

        address = true;
        // Requests the first address; the result arrives later in mHandler as CART_CODE or
        // CART_FAIL.
        getAddress();
        if (myCartBeanList != null) {
            MyBanlanceAdapter myBanlanceAdapter = new MyBanlanceAdapter();
            myBanlanceInList.setAdapter(myBanlanceAdapter);
            myBanlanceAdapter.setData(myCartBeanList);
        }
        if (myCartBeanList != null) {
            for (int i = 0; i < myCartBeanList.size(); i++) {
                MyCartBean myCartBean = myCartBeanList.get(i);
                String subtotal = myCartBean.getSubtotal();
                // Subtotals are summed as doubles; a subtotal that is not a number makes
                // parseDouble throw.
                totalSubtotal += Double.parseDouble(subtotal);

                // Overwritten on each pass, so the carriage of the last item is the one added to
                // the total.
                carriage = myCartBean.getCarriage();

                address = myCartBean.getAddress();

                cartId += myCartBean.getId() + ",";
                if (!TextUtils.isEmpty(cartId)) {
                    // Cuts at the last comma: ids 5 and 9 give a cartId of "5,9," and a subCardId
                    // of "5,9".
                    subCardId = cartId.substring(0, cartId.lastIndexOf(","));
                }
            }
            // Rounded half-up to two decimals for display only; totalSubtotal keeps the unrounded
            // sum.
            BigDecimal subTotalMoney = new BigDecimal(totalSubtotal).setScale(2, BigDecimal.ROUND_HALF_UP);
            myBanlanceTotalPrice.setText("￥" + subTotalMoney.toString());

            double s = Double.parseDouble(carriage);
            // Example: subtotals 10.5 and 3.25 with carriage 6 give 19.75. That value is shown
            // after the total_money label and saved in myMoney for the payment screen.
            double money = totalSubtotal + s;
            BigDecimal bigDecimal = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP);
            myBalanceTvPrice.setText(getResources().getString(R.string.total_money) + "￥" + bigDecimal.toString());
            myMoney = bigDecimal.toString();
        }
        // User info is requested only when a token is stored; a USER_SUCCESS reply leads to
        // getAccess.
        if (!TextUtils.isEmpty(access_token)) {
            getPerson();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyFilterAddressBean filterAddressBean) {
        String ret = filterAddressBean.getRet();
        if (!TextUtils.isEmpty(ret)) {
            getAddress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddress(PersonAddressBean personAddressBean) {
        myBanlanceLl.setVisibility(View.VISIBLE);
        myBanlanceTvMsg.setVisibility(View.GONE);
        myBanlanceHeaderUasrname.setText(personAddressBean.getName());
        String phone = personAddressBean.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            String substring = phone.substring(0, 3);
            String number = phone.substring(7, phone.length());
            String phoneNumber = substring + "****" + number;
            myBanlanceHeaderNumber.setText(phoneNumber);
        }
        myBanlanceHeaderAddress.setText(personAddressBean.getAddress());
        id = personAddressBean.getId();
    }

    /**
     * Sends the stored refresh token to the user service. No handler is passed, so nothing in this
     * class receives the outcome.
     */
    private void getAccess() {
        ArrayMap<String, String> nameParam = new ArrayMap<>();
        nameParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", nameParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    private void getPerson() {
        ArrayMap<String, String> nameParam = new ArrayMap<>();
        nameParam.put("access_token", access_token);

        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info", nameParam, mHandler);
        userNameInfo.getUserNameInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_balance_accounts;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_balance_img:
                finish();
                break;
            case R.id.my_balance_tv_give:
                getOrder();
                break;
            case R.id.my_banlance_header_linear:
                Intent intent = new Intent(MyBalanceAccountsActivity.this, MyShippingAddressActivity.class);
                intent.putExtra("activity", "activity");
                startActivity(intent);
                break;
        }
    }

    private void getOrder() {
        // Without an address id the user is asked to pick one. With an id but no cart ids, no
        // request is sent and nothing is shown.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(MyBalanceAccountsActivity.this,"请选择收货地址",Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(subCardId)) {
                ArrayMap<String, String> orderParam = new ArrayMap<>();
                orderParam.put("access_token", access_token);
                orderParam.put("address_id", id);
                orderParam.put("ids", subCardId);
                // Sends the token, the address id and the comma-joined cart ids. The reply comes
                // back as ORDER_SUCCESS with an order id or ORDER_FAIL with a message.
                SubmitCartInfo submitCartInfo = new SubmitCartInfo("http://203.0.113.10/api/pay?wsdl", "http://api.example/", "submit_order", orderParam, mHandler);
                submitCartInfo.getSubmitCartInfo();
            }
        }
    }

    private void getAddress() {
        // Declared as SimpleArrayMap but backed by ArrayMap; page "1" and row "1" limit the reply
        // to a single address.
        SimpleArrayMap<String, String> addressParam = new ArrayMap<>();
        addressParam.put("access_token", access_token);
        addressParam.put("page", "1");
        addressParam.put("row", "1");
        CartAddressInfo cartAddressInfo = new CartAddressInfo("http://203.0.113.10/api/address?wsdl", "http://api.example/", "get_address_list", addressParam, mHandler);
        cartAddressInfo.getCartAddressInfo();
    }

    @Override
    protected void initData() {

    }

    //解除eventbus
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(MyBalanceAccountsActivity.this);
    }
}
