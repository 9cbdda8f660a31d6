/*
 * Shows the user's borrowing-card products and membership status, and runs the purchase flow that
 * leads to payment. Each network step is started by a helper that is given mHandler, and results
 * come back as messages whose what codes pick a case in handleMessage, which updates views or
 * starts the next request. Loading goes getCard, then getLendCount on LOAN_SUCCESS, whose CARD_NUM
 * reply fills the expiry date and days left. Buying goes click, ORDER_BUY, getCardOrder,
 * CARD_SUCCESS and PayOrderActivity, whose return with request code 2 reloads both. The tokens
 * read in initView feed every request.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyLoanCardListAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.CardBean;
import com.torriren.familys.bean.LoanNumBean;
import com.torriren.familys.bean.OrderCardBean;
import com.torriren.familys.thred.CardOrderGiveInfo;
import com.torriren.familys.thred.MyLoadCardNumInfo;
import com.torriren.familys.thred.MyLoanBuyInfo;
import com.torriren.familys.thred.OrderCardBuyInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;
import com.torriren.familys.utils.list.ListViewInScroll;

import java.util.List;

public class MyLoanCardActivity extends BaseActivity implements View.OnClickListener, MyLoanCardListAdapter.Callback {

    /**
     * What codes matched by the cases in mHandler; a message with any other value falls through
     * the switch without effect.
     */
    private static final int LOAN_SUCCESS = 1;
    private static final int LOAN_FAIL = 2;
    private static final int ORDER_BUY = 3;
    private static final int ORDER_NOT = 4;
    private static final int CARD_NUM = 5;
    private static final int CARD_NOT = 6;
    private static final int CARD_SUCCESS = 7;
    private static final int CARD_FAILS = 8;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private ImageView photoLoadCardImg;
    private TextView myLoanNoContent;
    private TextView myLoanYyear;
    private TextView myLoadTimeContent;
    private RelativeLayout myLoanContentRl;
    private ListViewInScroll myLoanCardList;
    private MyLoanCardListAdapter myLoanCardListAdapter;
    /**
     * goods_id and price are filled by the ORDER_BUY case and read later by getCardOrder and the
     * CARD_SUCCESS case, so they carry state across the purchase steps; both stay empty until an
     * ORDER_BUY message arrives.
     */
    private String goods_id = "";
    private String price = "";
    private ImageView myLoanImageContent;

    /**
     * Token values loaded from SPUtils in initView; access_token is sent with each request and
     * refresh_token only by getAccess.
     */
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";

    /**
     * Created on the thread that builds the activity, normally the main thread, so handleMessage
     * runs there and may change views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case LOAN_SUCCESS:
                    // The card list goes to the adapter and the card panel is shown; getLendCount
                    // then fetches the membership deadline, which arrives as CARD_NUM.
                    List<CardBean.DataBean> cardBean = (List<CardBean.DataBean>) msg.obj;
                    myLoanCardListAdapter.setData(cardBean);
                    myLoanContentRl.setVisibility(View.VISIBLE);
                    myLoanNoContent.setVisibility(View.GONE);
                    myLoanCardList.setVisibility(View.VISIBLE);
                    myLoanImageContent.setVisibility(View.GONE);

                    //获取借阅卡数量
                    getLendCount();
                    break;
                // Both this case and LOAN_FAIL show the empty-card text only when msg.obj is a
                // non-empty string; they differ in whether the list or the placeholder image stays
                // visible.
                case CARD_NOT:
                    String ret = (String) msg.obj;
                    if (!TextUtils.isEmpty(ret)) {
                        myLoanContentRl.setVisibility(View.GONE);
                        myLoanNoContent.setVisibility(View.VISIBLE);
                        myLoanNoContent.setText("暂无借阅卡！");
                        myLoanCardList.setVisibility(View.VISIBLE);
                        myLoanImageContent.setVisibility(View.GONE);
                    }
                    break;
                case LOAN_FAIL:
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        myLoanContentRl.setVisibility(View.GONE);
                        myLoanNoContent.setVisibility(View.VISIBLE);
                        myLoanNoContent.setText("暂无借阅卡！");
                        myLoanCardList.setVisibility(View.GONE);
                        myLoanImageContent.setVisibility(View.VISIBLE);
                    }
                    break;
                // The views are null-checked, and the panel is shown before the deadline decides
                // whether to keep it.
                case CARD_NUM:
                    LoanNumBean.DataBean loanNumBean = (LoanNumBean.DataBean) msg.obj;
                    String vip_deadline = loanNumBean.getVip_deadline();
                    if (myLoanContentRl != null) {
                        myLoanContentRl.setVisibility(View.VISIBLE);
                    }
                    if (myLoanNoContent != null) {
                        myLoanNoContent.setVisibility(View.GONE);
                    }
                    if (myLoanCardList != null) {
                        myLoanCardList.setVisibility(View.VISIBLE);
                    }
                    if (myLoanImageContent != null) {
                        myLoanImageContent.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(vip_deadline)) {
                        // vip_deadline is read as seconds; Integer.parseInt throws
                        // NumberFormatException on non-numeric text, and a value of zero or less
                        // hides the panel and asks the user to buy a card.
                        int i = Integer.parseInt(vip_deadline);
                        if (i > 0) {
                            //转换时间戳
                            String dateFromSeconds = TimeUtils.getDateFromSeconds(vip_deadline);
                            myLoanYyear.setText(dateFromSeconds);//过期时间

                            //求出时间差
                            long oldTime = Long.parseLong(vip_deadline);
                            long nowTime = TimeUtils.getCurrentTimeInLong() / 1000;
                            // Whole days left, truncated by integer division: a deadline 259,200
                            // seconds ahead gives 3, and one 129,600 seconds ahead gives 1. A
                            // deadline already passed gives zero or a negative count.
                            long loadNum = (oldTime - nowTime) / (60 * 60 * 24);
                            myLoadTimeContent.setText(String.valueOf(loadNum));
                        } else {
                            myLoanNoContent.setVisibility(View.VISIBLE);
                            myLoanNoContent.setText("您暂无可用借阅卡，请选择购买！");
                            myLoanContentRl.setVisibility(View.GONE);
                        }
                    }
                    break;
                case ORDER_NOT:
                    break;
                case ORDER_BUY:
                    List<OrderCardBean> cardBeanList = (List<OrderCardBean>) msg.obj;
                    // Each pass overwrites goods_id and price, so with several entries the last
                    // one is used; an empty list leaves the earlier values in place before
                    // getCardOrder runs.
                    for (int i = 0; i < cardBeanList.size(); i++) {
                        OrderCardBean orderCardBean = cardBeanList.get(i);
                        goods_id = orderCardBean.getGoods_id();
                        price = orderCardBean.getPrice();
                    }

                    getCardOrder();
                    break;
                case CARD_SUCCESS:
                    String order_id = (String) msg.obj;
                    // Hands the order to PayOrderActivity with the order id, a fixed id extra and
                    // the price saved in ORDER_BUY; request code 2 is what onActivityResult checks
                    // to reload.
                    Intent intent = new Intent(MyLoanCardActivity.this, PayOrderActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("id", "4");
                    intent.putExtra("money", price);
                    startActivityForResult(intent,2);
                    break;
                case CARD_FAILS:
                    String msgContent = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgContent)) {
                        Toast.makeText(MyLoanCardActivity.this, msgContent, Toast.LENGTH_LONG).show();
                    }
                    break;
                // A successful user-info reply starts a token refresh through getAccess.
                case USER_SUCCESS:
                    getAccess();
                    break;
                case USER_FAILS:
                    String objs = (String) msg.obj;
                    if (!TextUtils.isEmpty(objs)) {
                        // Shows the failure text in an alert with only a confirm button, whose
                        // listener callbacks are empty.
                        DialogUIUtils.showAlert(MyLoanCardActivity.this, "", objs, "", "", "确定", "", true, true, false, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                            }
                        }).show();
                    }
                    break;


            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_loan_card;
    }

    /**
     * Looks up the views, reads the stored tokens, starts the card-list request and sets up the
     * adapter; user info is requested only when an access token is stored.
     */
    @Override
    protected void initView() {
        photoLoadCardImg = (ImageView) findViewById(R.id.photo_load_card_img);
        myLoanNoContent = (TextView) findViewById(R.id.my_loan_no_content);//暂无借阅卡
        myLoanYyear = (TextView) findViewById(R.id.my_loan_yyear);//时间
        myLoadTimeContent = (TextView) findViewById(R.id.my_load_time_content);//时间
        myLoanContentRl = (RelativeLayout) findViewById(R.id.my_loan_content_rl);//有借阅卡
        myLoanCardList = (ListViewInScroll) findViewById(R.id.my_loan_card_list);//列表
        myLoanImageContent = (ImageView) findViewById(R.id.my_loan_image_content);//图片

        photoLoadCardImg.setOnClickListener(this);

        //缓存中读取
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");

        //获取借阅卡列表
        getCard();

        // The LOAN_SUCCESS case calls setData on this adapter, so that message must be handled
        // after this line has run.
        myLoanCardListAdapter = new MyLoanCardListAdapter(this);
        myLoanCardList.setAdapter(myLoanCardListAdapter);

        if (!TextUtils.isEmpty(access_token)) {
            //获取用户信息
            getPerson();
        }


    }

    /**
     * 获取新的access_token
     */
    private void getAccess() {
        // Sends the stored refresh_token to the refresh_token operation; unlike the other helpers
        // this one is not given mHandler, so no reply reaches the switch above.
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo =
                new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/",
                        "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    /**
     * 获取个人信息
     */
    private void getPerson() {
        SimpleArrayMap<String, String> userParam = new ArrayMap<>();
        userParam.put("access_token", access_token);
        UserNameInfo userNameInfo =
                new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/",
                        "get_user_info", userParam, mHandler);
        userNameInfo.getUserNameInfo();
    }

    /**
     * 获取借阅卡数量
     */
    private void getLendCount() {
        // Requests the account data with the current access token; its reply is handled by
        // CARD_NUM, which reads vip_deadline.
        SimpleArrayMap<String, String> walletParam = new SimpleArrayMap<>();
        walletParam.put("access_token", access_token);
        MyLoadCardNumInfo myLoadCardNumInfo =
                new MyLoadCardNumInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/",
                        "get_user_account", walletParam, mHandler);
        myLoadCardNumInfo.getMyLoadCardNumInfo();
    }


    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_load_card_img:
                finish();
                break;
        }
    }

    /**
     * 获取借阅卡列表
     */
    private void getCard() {
        // Fixed query for the first page of the library listing; the reply lands in LOAN_SUCCESS,
        // LOAN_FAIL or CARD_NOT.
        SimpleArrayMap<String, String> cardParam = new SimpleArrayMap<>();
        cardParam.put("access_token", access_token);
        cardParam.put("page", "1");
        cardParam.put("order", "hot");
        cardParam.put("type", "3");
        cardParam.put("belong", "0");
        cardParam.put("is_recommend", "false");

        MyLoanBuyInfo myLoanBuyInfo =
                new MyLoanBuyInfo("http://203.0.113.10/api/book?wsdl", "http://api.example/",
                        "library", cardParam, mHandler);
        myLoanBuyInfo.getMyLoanBuyInfo();

    }

    /**
     * 购买借阅卡
     *
     * @param view
     * @param goodId
     */
    @Override
    public void click(View view, String goodId) {
        // Called by MyLoanCardListAdapter through Callback with the chosen goods id; asks
        // once_order for one unit, and the reply is handled by ORDER_BUY.
        SimpleArrayMap<String, String> orderParam = new ArrayMap<>();
        orderParam.put("access_token", access_token);
        orderParam.put("quantity", "1");
        orderParam.put("goods_id", goodId);

        OrderCardBuyInfo orderCardBuyInfo =
                new OrderCardBuyInfo("http://203.0.113.10/api/pay?wsdl", "http://api.example/",
                        "once_order", orderParam, mHandler);
        orderCardBuyInfo.getOrderCardBuyInfo();
    }

    /**
     * 购买订单
     */
    private void getCardOrder() {
        // Submits the order for the goods_id saved by ORDER_BUY; the reply is handled by
        // CARD_SUCCESS, which opens payment, or by CARD_FAILS, which toasts the message.
        SimpleArrayMap<String, String> orderCardParam = new ArrayMap<>();
        orderCardParam.put("access_token", access_token);
        orderCardParam.put("goods_id", goods_id);

        CardOrderGiveInfo cardOrderGiveInfo =
                new CardOrderGiveInfo("http://203.0.113.10/api/pay?wsdl", "http://api.example/",
                        "submit_once_order", orderCardParam, mHandler);
        cardOrderGiveInfo.getCardOrderGiveInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the payment screen, whatever its resultCode, reloads the card list and
        // account data so the new expiry shows.
        if (requestCode == 2) {//支付返回

            getCard();
            getLendCount();

        }
    }
}
