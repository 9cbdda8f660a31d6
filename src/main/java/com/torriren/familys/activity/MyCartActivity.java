/*
 * Shows the user's shopping cart. It loads the cart from a remote service, renders it through
 * ShopCartAdapter, and lets the user select items, change quantities, delete them or check out.
 * Each network call is made by a helper object that is given mHandler; results come back as
 * Messages keyed by the what codes, and the handler updates the views and the shared cartBeanList.
 * Selection state lives on each CartBean, so statistics must run after every selection or quantity
 * change to recompute the total and count. Checkout and delete both first call getCartId to build
 * the comma-joined id string cart_id.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.adapter.ShopCartAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.CartBean;
import com.torriren.familys.bean.DeleteCartBean;
import com.torriren.familys.bean.MyCartBean;
import com.torriren.familys.thred.CartDeleteInfo;
import com.torriren.familys.thred.MyCartInfo;
import com.torriren.familys.thred.PayCartInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UpDateInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;

import java.util.HashMap;
import java.util.List;

/**
 * Registered with the adapter as the target for its quantity and checkbox callbacks, and with the
 * header and footer views as their click listener.
 */
public class MyCartActivity extends BaseActivity implements View.OnClickListener, ShopCartAdapter.ModifyCountInterface,
        ShopCartAdapter.CheckInterface {

    private ListView myCartListview;
    private TextView myCartTvEdit;

    private CheckBox myCartCheckBox;
    private TextView myCartTvAll;//全选按钮
    private TextView myCartTvTotal;//总计
    private TextView myCartTvDeal;//结算按钮
    private ShopCartAdapter shopCartAdapter;

    /**
     * Rows of the cart as last loaded. This is null until the first CART_SUCCESS message, so code
     * that reads it either checks for null or assumes a load has happened.
     */
    private List<CartBean> cartBeanList;
    private RelativeLayout myCartRelative;
    private ImageView myCartEmpty;
    /**
     * Message what codes that the network helpers post and that mHandler switches on.
     */
    private static final int CART_SUCCESS = 1;
    private static final int CART_FAILS = 2;
    private static final int CART_DELETE = 3;
    private static final int PAY_SUCCESS = 4;
    private static final int PAY_FAIL = 5;
    private static final int UP_SUCCESS = 6;
    private static final int CART_SUCCESS2 = 7;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;

    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread where
     * the views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UP_SUCCESS:
                    // Keeps the text of the quantity-update reply; no view changes on this path.
                    upRet = (String) msg.obj;

                    break;
                // On failure, a non-empty string payload switches the screen to the empty-cart
                // image and hides the list and footer. A null or empty payload leaves the views as
                // they are.
                case CART_FAILS:

                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        Integer.parseInt(total);

                        if (myCartRelative != null) {
                            myCartRelative.setVisibility(View.GONE);
                        }

                        if (myCartListview != null) {
                            myCartListview.setVisibility(View.GONE);
                        }
                        if (myCartEmpty != null) {
                            myCartEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case CART_SUCCESS:
                    /**
                     * 购物车列表数据
                     */
                    cartBeanList = (List<CartBean>) msg.obj;
                    // On success the loaded rows replace cartBeanList, and the list and footer are
                    // shown in place of the empty image.
                    if (myCartRelative != null) {
                        myCartRelative.setVisibility(View.VISIBLE);
                    }

                    if (myCartListview != null) {
                        myCartListview.setVisibility(View.VISIBLE);
                    }
                    if (myCartEmpty != null) {
                        myCartEmpty.setVisibility(View.GONE);
                    }


                    // Each load builds a new adapter over the fresh list and registers this
                    // activity again for both callbacks. After that, shopCartAdapter and
                    // cartBeanList refer to the same rows.
                    shopCartAdapter = new ShopCartAdapter(cartBeanList, MyCartActivity.this);
                    shopCartAdapter.setCheckInterface(MyCartActivity.this);
                    shopCartAdapter.setModifyCountInterface(MyCartActivity.this);
                    myCartListview.setAdapter(shopCartAdapter);


                    break;

                case CART_DELETE:

                    /**
                     * 删除数据回馈
                     */
                    DeleteCartBean deleteCartBean = (DeleteCartBean) msg.obj;

                    // A ret of "0" counts as success: it shows a toast and reloads the cart
                    // through getCart. Any other non-empty ret shows the server's message, and an
                    // empty ret shows nothing.
                    String ret = deleteCartBean.getRet();
                    if (!TextUtils.isEmpty(ret)) {

                        if (ret.equals("0")) {
                            Toast.makeText(MyCartActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getCart();


                        } else {
                            Toast.makeText(MyCartActivity.this, deleteCartBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }


                    }

                    break;
                case PAY_SUCCESS:
                    /**
                     * 付款
                     */
                    List<MyCartBean> myCartBeanList = (List<MyCartBean>) msg.obj;
                    // The order rows reach the next screen through a static field rather than
                    // intent extras. Request code 2 is the one onActivityResult matches to refresh
                    // the cart afterwards.
                    Intent payIntent = new Intent();
                    payIntent.setClass(MyCartActivity.this, MyBalanceAccountsActivity.class);
                    MyBalanceAccountsActivity.myCartBeanList = myCartBeanList;
                    startActivityForResult(payIntent, 2);

                    break;

                case PAY_FAIL:

                    /**
                     * 失败
                     */

                    String orderRet = (String) msg.obj;
                    // The toast appears only when the failure payload is non-empty.
                    if (!TextUtils.isEmpty(orderRet)) {
                        Toast.makeText(MyCartActivity.this, "未生成订单", Toast.LENGTH_SHORT).show();
                    }


                    break;

                case USER_SUCCESS:

                    // Once the user info has loaded, a token refresh follows; USER_FAILS is
                    // ignored.
                    getAccess();

                    break;
                case USER_FAILS:
                    break;
            }


        }
    };
    /**
     * quantity, subtotal and goods are shared between doIncrease/doDecrease and getFiterCart, so
     * they must be set before getFiterCart reads them.
     */
    private int quantity;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    private String cartIds = "";
    private String goods = "";
    private String upRet = "";

    private CartBean cartBean;

    /**
     * Binds the views and reads the stored tokens, with empty strings as defaults. It then
     * installs the listeners and starts in non-edit mode with the tag set to false. It loads the
     * cart only when the network is up, and requests user info only when an access token is
     * stored.
     */
    @Override
    protected void initView() {
        ImageView myCartImg = (ImageView) findViewById(R.id.my_cart_img);
        myCartEmpty = (ImageView) findViewById(R.id.my_cart_empty);
        myCartTvEdit = (TextView) findViewById(R.id.my_cart_tv_edit);
        myCartTvAll = (TextView) findViewById(R.id.my_cart_tv_all);
        myCartTvTotal = (TextView) findViewById(R.id.my_cart_tv_total);
        myCartTvDeal = (TextView) findViewById(R.id.my_cart_tv_deal);
        myCartTvDelete = (TextView) findViewById(R.id.my_cart_tv_delete);
        myCartListview = (ListView) findViewById(R.id.my_cart_listview);
        myCartCheckBox = (CheckBox) findViewById(R.id.my_cart_check_box);
        myCartRelative = (RelativeLayout) findViewById(R.id.my_cart_relative);
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");
        myCartImg.setOnClickListener(this);
        myCartTvEdit.setOnClickListener(this);
        myCartTvEdit.setText("编辑");
        myCartTvDelete.setOnClickListener(this);
        myCartTvEdit.setTag(false);
        myCartCheckBox.setOnClickListener(this);
        myCartTvDeal.setOnClickListener(this);

        if (NetUtil.isNetConnected(this)) {

            getCart();
        } else {
            Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }


        // The tapped position indexes cartBeanList directly, so the adapter must be showing that
        // same list. The row's goods_id opens its detail screen.
        myCartListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                CartBean cartBean = cartBeanList.get(i);

                String goods_ids = cartBean.getGoods_id();
                Intent intent = new Intent(adapterView.getContext(), PhotoDetailsActivity.class);
                intent.putExtra("goods_id", goods_ids);
                startActivity(intent);

            }

        });


        if (!TextUtils.isEmpty(access_token)) {

            getPerson();
        }


    }

    /**
     * Sends the stored refresh_token to the "refresh_token" service method. This helper is built
     * without mHandler.
     */
    private void getAccess() {

        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();

        upAccessParam.put("refresh_token", refresh_token);

        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.1/api/user?wsdl",
                "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    /**
     * Requests the user's info with the access token and passes mHandler, whose USER_SUCCESS case
     * then chains to getAccess.
     */
    private void getPerson() {
        SimpleArrayMap<String, String> userParam = new ArrayMap<>();
        userParam.put("access_token", access_token);
        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.1/api/user?wsdl",
                "http://api.example/", "get_user_info", userParam, mHandler);

        userNameInfo.getUserNameInfo();
    }

    /**
     * Clears the collected ids and recomputes the totals from the current selection, but only when
     * a list is loaded; nothing is fetched again here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (NetUtil.isNetConnected(this)) {

            cartIds = "";

            if (cartBeanList!=null){
                statistics();
            }
        } else {
            Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Requests page "1" with "row" set to "100"; only this one page is ever requested. The result
     * arrives through mHandler as CART_SUCCESS or CART_FAILS.
     */
    private void getCart() {

        SimpleArrayMap<String, String> cartParam = new SimpleArrayMap<>();

        cartParam.put("access_token", access_token);
        cartParam.put("page", "1");
        cartParam.put("row", "100");
        MyCartInfo myCartInfo = new MyCartInfo("http://203.0.113.1/api/cart?wsdl", "http://api.example/",
                "cart_list", cartParam, mHandler);

        myCartInfo.getMyCartInfo();

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_cart;
    }

    /**
     * Edit-mode state. While true, the delete button is shown and the total and checkout views are
     * hidden.
     */
    boolean flag = false;
    private TextView myCartTvDelete;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            //返回键
            case R.id.my_cart_img:

                finish();

                break;

            //编辑
            case R.id.my_cart_tv_edit:

                // Both entering and leaving edit mode clear every row's selection, so a selection
                // made for checkout is not carried into delete, or the other way round. Both
                // branches touch shopCartAdapter only when cartBeanList is non-null, and the two
                // are set together in CART_SUCCESS. The totals are not recomputed here.
                if (!flag) {
                    flag = true;

                    myCartTvEdit.setText("完成");
                    myCartTvEdit.setTag(false);
                    myCartTvTotal.setVisibility(View.GONE);
                    myCartTvDeal.setVisibility(View.GONE);
                    myCartTvDelete.setVisibility(View.VISIBLE);
                    if (cartBeanList != null) {
                        for (int i = 0; i < cartBeanList.size(); i++) {
                            cartBeanList.get(i).setChoosed(false);
                        }
                        shopCartAdapter.setHide(false);

                    }
                } else {
                    flag = false;
                    myCartTvEdit.setText("编辑");
                    myCartTvEdit.setTag(true);
                    myCartTvTotal.setVisibility(View.VISIBLE);
                    myCartTvDeal.setVisibility(View.VISIBLE);
                    myCartTvDelete.setVisibility(View.GONE);
                    if (cartBeanList != null) {
                        for (int i = 0; i < cartBeanList.size(); i++) {
                            cartBeanList.get(i).setChoosed(false);
                        }

                        shopCartAdapter.setHide(true);
                    }
                }

                break;


            // Applies the select-all checkbox state to all rows and then refreshes the totals.
            // This assumes the cart list has been loaded.
            case R.id.my_cart_check_box:


                if (NetUtil.isNetConnected(this)) {
                    getAll();
                    statistics();
                } else {
                    Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.my_cart_tv_deal:

                if (NetUtil.isNetConnected(this)) {
                    getPay();
                } else {
                    Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.my_cart_tv_delete:

                if (NetUtil.isNetConnected(this)) {
                    getDelete();


                } else {
                    Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    private String cart_id = "";

    /**
     * Appends each chosen id followed by a comma to cartIds, and sets cart_id to that string
     * without its last comma. For example, chosen ids 5 and 9 give cartIds "5,9," and cart_id
     * "5,9". With no chosen rows both stay empty, which callers treat as "nothing selected".
     */
    private void getCartId() {
        // 每次重新收集选中的商品，避免沿用上次的id
        cartIds = "";
        cart_id = "";

        for (int i = 0; i < cartBeanList.size(); i++) {


            if (cartBeanList.get(i).isChoosed()) {

                cartIds += cartBeanList.get(i).getId() + ",";

                if (!TextUtils.isEmpty(cartIds)) {

                    cart_id = cartIds.substring(0, cartIds.lastIndexOf(","));
                }

            }


        }


    }

    /**
     * When nothing is selected it only shows a toast. Otherwise it sends the joined ids to the
     * "order" method, and the reply is handled in mHandler under PAY_SUCCESS or PAY_FAIL.
     */
    private void getPay() {

        getCartId();
        if (TextUtils.isEmpty(cart_id)) {
            Toast.makeText(this, "请选中要结算的商品", Toast.LENGTH_SHORT).show();

        } else {


            SimpleArrayMap<String, String> payParam = new ArrayMap<>();
            payParam.put("access_token", access_token);
            payParam.put("ids", cart_id);

            PayCartInfo payCartInfo = new PayCartInfo("http://203.0.113.1/api/pay?wsdl",
                    "http://api.example/", "order", payParam, mHandler);

            payCartInfo.getPayCartInfo();


        }

    }

    /**
     * Copies the select-all checkbox state onto every row and redraws. An empty list is left
     * alone. This does not update the totals, so callers follow it with statistics.
     */
    private void getAll() {
        if (cartBeanList.size()!=0){
            if (myCartCheckBox.isChecked()) {
                for (int i = 0; i < cartBeanList.size(); i++) {
                    cartBeanList.get(i).setChoosed(true);
                }
                shopCartAdapter.notifyDataSetChanged();
            } else

            {
                for (int i = 0; i < cartBeanList.size(); i++) {
                    cartBeanList.get(i).setChoosed(false);
                }
                shopCartAdapter.notifyDataSetChanged();

            }
        }


    }

    /**
     * Asks for confirmation before deleting; choosing cancel does nothing. On confirm it resets
     * the total text to the bare label and sends the ids. The list itself is reloaded only when
     * the CART_DELETE reply carries ret "0".
     */
    private void getDelete() {
        getCartId();
        if (TextUtils.isEmpty(cart_id)) {
            Toast.makeText(this, "请选中要删除的商品", Toast.LENGTH_SHORT).show();
        } else {

            DialogUIUtils.showAlert(this, "提示", "您确定要删除该商品吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                @Override
                public void onPositive() {


                    SimpleArrayMap<String, String> deleteParam = new ArrayMap<>();

                    deleteParam.put("access_token", access_token);
                    deleteParam.put("cart_ids", cart_id);
                    myCartTvTotal.setText("" + getResources().getString(R.string.count_money));
                    CartDeleteInfo cartDeleteInfo = new CartDeleteInfo("http://203.0.113.1/api/cart?wsdl",
                            "http://api.example/", "cart_delete", deleteParam, mHandler);
                    cartDeleteInfo.getCartDeleteInfo();

                    shopCartAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNegative() {

                }
            }).show();


        }

    }

    /**
     * totalCount counts chosen rows, not units, while totalPrice sums price times quantity. For
     * example, chosen rows priced 2.5 with quantity 2 and 10 with quantity 1 give a count of 2 and
     * a total of 15.0, shown as the label followed by "15.0" and "去结算(2)".
     */
    private void statistics() {

        totalCount = 0;
        totalPrice = 0.00;
        for (int i = 0; i < cartBeanList.size(); i++) {
            cartBean = cartBeanList.get(i);
            if (cartBean.isChoosed()) {
                totalCount++;
                totalPrice += cartBean.getPrice() * cartBean.getQuantity();
            }
        }
        // Passing the sum through float shortens the printed digits. For example, a double sum of
        // 0.30000000000000004 prints as "0.3".
        float parseFloat = Float.parseFloat(String.valueOf(totalPrice));
        myCartTvTotal.setText(getResources().getString(R.string.count_money) + String.valueOf(parseFloat));
        myCartTvDeal.setText("去结算(" + totalCount + ")");
    }

    private double subtotal;

    /**
     * Raises the row's quantity by one with no upper limit here. It updates the shown count, sends
     * the new quantity and subtotal to the server, and recomputes the totals. The isChecked
     * argument is not used.
     */
    @Override
    public void doIncrease(int position, View showCountView, boolean isChecked) {

        cartBean = cartBeanList.get(position);
        quantity = cartBean.getQuantity();
        quantity++;


        cartBean.setQuantity(quantity);
        ((TextView) showCountView).setText(quantity + "");
        shopCartAdapter.notifyDataSetChanged();
        subtotal = cartBean.getPrice() * quantity;
        goods = cartBean.getGoods_id();

        getFiterCart();

        statistics();

    }

    /**
     * Sends goods_id, quantity and subtotal taken from the fields the caller has just set. The
     * subtotal is the row price times the new quantity, for example 2.5 × 3 = 7.5.
     */
    private void getFiterCart() {
        SimpleArrayMap<String, String> upParam = new ArrayMap<>();
        upParam.put("access_token", access_token);
        upParam.put("goods_id", goods);
        upParam.put("quantity", String.valueOf(quantity));
        upParam.put("subtotal", String.valueOf(subtotal));

        UpDateInfo upDateInfo = new UpDateInfo("http://203.0.113.1/api/cart?wsdl",
                "http://api.example/", "cart_add_update", upParam, mHandler);
        upDateInfo.getUpDateInfo();
    }

    /**
     * A quantity of 1 is the floor: it shows a toast and changes nothing, and no request is sent.
     * Otherwise it lowers the quantity by one, for example 3 to 2, and then follows the same path
     * as doIncrease.
     */
    @Override
    public void doDecrease(int position, View showCountView, boolean isChecked) {

        cartBean = cartBeanList.get(position);
        quantity = cartBean.getQuantity();

        if (quantity == 1) {

            Toast.makeText(this, "受不了了，宝贝不能再减少了哦！", Toast.LENGTH_SHORT).show();
        } else {
            quantity--;
            cartBean.setQuantity(quantity);
            ((TextView) showCountView).setText(quantity + "");
            shopCartAdapter.notifyDataSetChanged();
            subtotal = cartBean.getPrice() * quantity;
            goods = cartBean.getGoods_id();

            getFiterCart();


            statistics();
        }

    }

    @Override
    public void childDelete(int position) {

    }

    /**
     * Stores the row's new selection and sets the select-all checkbox to whether every row is now
     * chosen. It then redraws and recomputes the totals.
     */
    @Override
    public void checkGroup(int position, boolean isChecked) {

        cartBeanList.get(position).setChoosed(isChecked);
        if (isAllCheck())
            myCartCheckBox.setChecked(true);//全选
        else
            myCartCheckBox.setChecked(false);//反选
        shopCartAdapter.notifyDataSetChanged();
        statistics();

    }

    /**
     * Returns true for an empty list, since no row fails the check.
     */
    private boolean isAllCheck() {
        for (CartBean group : cartBeanList) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    private HashMap<Integer, Boolean> isSelected;
    private double totalPrice = 0.00;// 购买的商品总价
    private int totalCount = 0;// 购买的商品总数量
    private int checkNum;

    /**
     * Request code 2 returns from checkout, and it is handled whatever the resultCode. getCart is
     * asynchronous, so getAll and statistics here clear the selection and totals on the old list
     * until CART_SUCCESS replaces it with a new adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 2:
                if (NetUtil.isNetConnected(this)) {
                    cartIds = "";
                    cart_id = "";
                    getCart();
                    myCartCheckBox.setChecked(false);
                    getAll();
                    statistics();
                } else {
                    Toast.makeText(this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }
}
