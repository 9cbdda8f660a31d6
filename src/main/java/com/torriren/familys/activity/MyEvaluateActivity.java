/*
 * Lets the user rate and review a borrowed item, then marks its order as reviewed. initView fills
 * the header from Intent extras and wires the rating bar, which writes a score into communtParam.
 * Tapping submit adds the remaining fields and posts add_comment with mHandler as the callback.
 * When mHandler gets GOOD_SUCCESS with "0" it calls getUpDateCom, which posts order_state_change,
 * and a GOOD_COMMUNT reply of "0" then closes the screen; any other non-empty reply shows a
 * network error toast.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.thred.GoodCommuntInfo;
import com.torriren.familys.thred.UpDateCommentInfo;
import com.torriren.familys.utils.TimeUtils;
import com.torriren.familys.utils.ratbar.RatingBar;

public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mHandler dispatches on these what codes: GOOD_SUCCESS leads on to the order update and
     * GOOD_COMMUNT to closing the screen.
     */
    private static final int GOOD_SUCCESS = 1;
    private static final int GOOD_COMMUNT = 2;
    private TextView myEvaluateTvAllCommon;
    private EditText myEvaluateEditName;
    private float count;
    private String access_token;
    private String goods_id;
    private String id = "";
    /**
     * Review text captured on submit; getCommunity reads it from here, so it has to be set before
     * that call.
     */
    private String editContent;
    /**
     * Created with the Looper of the thread that builds the activity, so replies are handled on
     * the main thread and may update views and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case GOOD_SUCCESS:
                    String ret = (String) msg.obj;
                    // A null or empty reply is dropped silently, with no toast and no next step.
                    if (!TextUtils.isEmpty(ret)) {
                        // Only the exact string "0" counts as success, and the order update is
                        // started only from here, after the comment reply.
                        if (ret.equals("0")) {
                            getUpDateCom();
                        } else {
                            Toast.makeText(MyEvaluateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case GOOD_COMMUNT:
                    String upRet = (String) msg.obj;
                    if (!TextUtils.isEmpty(upRet)) {
                        if (upRet.equals("0")) {
                            // Both the comment and the order update answered "0", so the screen
                            // closes.
                            finish();

                        } else {
                            Toast.makeText(MyEvaluateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        ImageView meEvaluateImg = (ImageView) findViewById(R.id.me_evaluate_img);
        ImageView myEvaRecyclerImg = (ImageView) findViewById(R.id.my_eva_recycler_img);
        TextView myEvaRecyclerTvName = (TextView) findViewById(R.id.my_eva_recycler_tv_name);
        TextView myEvaRecyclerOrder = (TextView) findViewById(R.id.my_eva_recycler_order);
        TextView myEvaRecyclerOrderTime = (TextView) findViewById(R.id.my_eva_recycler_order_time);
        TextView myEvaRecyclerGive = (TextView) findViewById(R.id.my_eva_recycler_give);
        TextView myEvaluateTvCommunity = (TextView) findViewById(R.id.my_evaluate_tv_community);
        RatingBar myEvaluateRatingBar = (RatingBar) findViewById(R.id.my_evaluate_ratingBar);
        myEvaluateTvAllCommon = (TextView) findViewById(R.id.my_evaluate_tv_all_common);
        myEvaluateEditName = (EditText) findViewById(R.id.my_evaluate_edit_name);
        Intent intent = getIntent();
        access_token = intent.getStringExtra("access_token");
        String cover = intent.getStringExtra("cover");
        // The URL is loaded only when cover is non-empty, so a missing cover leaves the image view
        // as laid out.
        String covers = "http://app.example/" + cover;

        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this).load(covers).into(myEvaRecyclerImg);
        }

        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            myEvaRecyclerTvName.setText(title);
        }
        String lend_time = intent.getStringExtra("lend_time");
        // When the formatted date comes back empty the label keeps its layout text; the same holds
        // for the return time below.
        String dateFromSeconds = TimeUtils.getDateFromSeconds(lend_time);
        if (!TextUtils.isEmpty(dateFromSeconds)) {
            myEvaRecyclerOrderTime.setText("借阅时间:" + dateFromSeconds);
        }

        String ctime = intent.getStringExtra("ctime");
        String dateFrom = TimeUtils.getDateFromSeconds(ctime);
        if (!TextUtils.isEmpty(dateFrom)) {
            myEvaRecyclerGive.setText("归还时间:" + dateFrom);
        }
        String number = intent.getStringExtra("number");
        if (!TextUtils.isEmpty(number)) {
            myEvaRecyclerOrder.setText("预借单号:" + number);
        }
        // goods_id is the comment target and id is the order later sent as order_id;
        // getStringExtra leaves either one null when its extra is absent.
        goods_id = intent.getStringExtra("goods_id");
        id = intent.getStringExtra("id");

        meEvaluateImg.setOnClickListener(this);
        myEvaluateTvCommunity.setOnClickListener(this);
        myEvaluateRatingBar.setClickable(true);
        // Half steps let the bar report values such as 2.5 or 3.5.
        myEvaluateRatingBar.setStepSize(RatingBar.StepSize.Half);
        myEvaluateRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {

                // The score is sent as a whole number: Math.round takes 3.5 to 4 and 2.5 to 3. The
                // label below compares the raw value, so 2.5 gets the lowest label while its sent
                // score is 3.
                int round = Math.round(ratingCount);
                // Written straight into the shared request map, so the last rating before submit
                // is the one sent; if the bar is never touched, no score key is added.
                communtParam.put("score", String.valueOf(round));
                if (ratingCount == 3) {
                    myEvaluateTvAllCommon.setText("推荐");
                } else if (ratingCount > 3) {
                    myEvaluateTvAllCommon.setText("强力推荐");
                } else {
                    myEvaluateTvAllCommon.setText("不推荐");
                }
            }
        });

    }

    @Override
    protected void initData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_evaluate;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.me_evaluate_img:
                finish();
                break;
            case R.id.my_evaluate_tv_community:

                // Kept in the field for getCommunity; only emptiness is checked, so
                // whitespace-only text goes through.
                editContent = myEvaluateEditName.getText().toString();
                if (TextUtils.isEmpty(editContent)) {
                    Toast.makeText(MyEvaluateActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getCommunity();
                }
                break;

        }

    }


    /**
     * A field rather than a local so the rating listener can put score in before getCommunity adds
     * the other keys; a second submit overwrites the same keys.
     */
    SimpleArrayMap<String, String> communtParam = new ArrayMap<>();

    private void getCommunity() {


        communtParam.put("access_token", access_token);
        communtParam.put("type", "goods");
        communtParam.put("id", goods_id);
        communtParam.put("content", editContent);
        // mHandler is handed over so the result comes back through handleMessage instead of
        // returning here.
        new GoodCommuntInfo("http://203.0.113.10/api/comment?wsdl", "http://api.example/", "add_comment", communtParam, mHandler).getGoodCommuntInfo();
    }
    SimpleArrayMap<String, String> upParam = new ArrayMap<>();

    /**
     * Called only from mHandler after the comment reply is "0"; sends the order id from the Intent
     * with a fixed state of "4".
     */
    private void getUpDateCom() {

        upParam.put("access_token", access_token);
        upParam.put("order_id", id);
        upParam.put("state", "4");
        new UpDateCommentInfo("http://203.0.113.10/api/order?wsdl", "http://api.example/", "order_state_change", upParam, mHandler).getUpDateCommentInfo();

    }

}
