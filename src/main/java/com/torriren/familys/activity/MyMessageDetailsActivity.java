/*
 * Shows one article or notice in full, with title, author, publish time and wrapped content,
 * fetched by the id extra through TabDetailInfo. mHandler receives the results by what code:
 * details fill the views, a failure shows a network toast, and a successful user-info reply starts
 * a token refresh through getAccess. Tokens are read from SPUtils before any request is sent,
 * since both requests use access_token.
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
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.FindDetailsBean;
import com.torriren.familys.thred.TabDetailInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.TimeUtils;
import com.loonggg.textwrapviewlib.view.TextWrapView;

import java.util.Iterator;
import java.util.Set;

public class MyMessageDetailsActivity extends BaseActivity {
    /**
     * What codes for mHandler's cases; USER_FAILS is accepted and ignored.
     */
    private static final int FIND_DETSILS_SUCCESS = 7;
    private static final int FIND_DETSILS_FALS = 8;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private TextView myMsgDetailsName;
    private TextView myMsgDetailsTeacher;
    private TextView myMsgDetailsTime;
    private TextWrapView myMsgDetailsWrap;

    private String id;

    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";

    /**
     * Built on the activity's thread, so the view updates in handleMessage run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIND_DETSILS_SUCCESS:
                    FindDetailsBean.DataBean findDataBean = (FindDetailsBean.DataBean) msg.obj;
                    // ctime is treated as seconds and shown only when it parses to a positive int;
                    // Integer.parseInt throws on non-numeric text, and "0" leaves the time view
                    // unchanged.
                    String ctime = findDataBean.getCtime();
                    if (!TextUtils.isEmpty(ctime)) {
                        int i = Integer.parseInt(ctime);
                        if (i > 0) {
                            //转换时间戳
                            String dateFromSeconds = TimeUtils.getDateFromSeconds(ctime);
                            myMsgDetailsTime.setText(dateFromSeconds);
                        }
                    }

                    // Each field is set only when non-empty, so a missing value keeps whatever the
                    // layout already shows.
                    String title = findDataBean.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        myMsgDetailsName.setText(title);
                    }

                    String author = findDataBean.getAuthor();
                    if (!TextUtils.isEmpty(author)) {
                        myMsgDetailsTeacher.setText(author);
                    }

                    String content = findDataBean.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // Content is drawn by TextWrapView in the html_color colour at the
                        // textWrad_size dimension, which the int cast turns into whole pixels.
                        myMsgDetailsWrap.setText(content, getResources().getColor(R.color.html_color), (int) getResources().getDimension(R.dimen.textWrad_size));
                    }
                    break;
                case FIND_DETSILS_FALS:
                    Toast.makeText(MyMessageDetailsActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    break;
                case USER_FAILS:
                    break;
                case USER_SUCCESS:
                    getAccess();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message_details;
    }

    @Override
    protected void initView() {
        ImageView myMsgDetailsBack = (ImageView) findViewById(R.id.my_msg_details_back);
        myMsgDetailsName = (TextView) findViewById(R.id.my_msg_details_name);
        myMsgDetailsTeacher = (TextView) findViewById(R.id.my_msg_details_teacher);
        myMsgDetailsTime = (TextView) findViewById(R.id.my_msg_details_time);
        myMsgDetailsWrap = (TextWrapView) findViewById(R.id.my_msg_details_wrap);

        // Tokens must be loaded before getGrownDetails and getPerson, since both put access_token
        // in their parameters.
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");

        // id is null when the extra is missing; it goes into the article_id parameter as is.
        id = getIntent().getStringExtra("id");
        getGrownDetails();
        // User info is requested whatever the stored token, so an empty access_token is still
        // sent.
        getPerson();

        myMsgDetailsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 文章详情
     */
    private void getGrownDetails() {
        // Requests article_detail for the id; the reply reaches FIND_DETSILS_SUCCESS or
        // FIND_DETSILS_FALS through mHandler.
        SimpleArrayMap<String, String> articleParam = new ArrayMap<>();
        articleParam.put("access_token", access_token);
        articleParam.put("article_id", id);
        TabDetailInfo tabDetailInfo =
                new TabDetailInfo("http://203.0.113.10/api/article?wsdl", "http://api.example/",
                        "article_detail", articleParam, mHandler);
        tabDetailInfo.getTabDetailInfo();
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
     * 获取新的access_token
     */
    private void getAccess() {
        // Sends refresh_token without mHandler, so its outcome does not come back through the
        // switch.
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo =
                new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/",
                        "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Walks every key in the current intent's extras; value ends up holding the string of the
        // last key visited and stays empty when there are no extras.
        Bundle bundle = getIntent().getExtras();
        String value = "";
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();

            while (it.hasNext()) {
                String key = it.next();
                value = bundle.getString(key);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as the one in onResume,
        // see the newest intent instead of the one that started the activity.
        setIntent(intent);
    }

    @Override
    protected void initData() {

    }
}
