/*
 * Shows a reading-topic screen made of a header view, a list of placeholder entries and a button
 * for posting. On creation it reads the stored tokens and requests the user profile with mHandler;
 * a USER_SUCCESS reply triggers getAccess, which sends a token-refresh request with the stored
 * refresh token. Posting needs an access token, otherwise LoginActivity is started for result with
 * request code 2, and onActivityResult rereads the stored token for that code. Tapping any list
 * item opens TopicDetailsActivity.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.ChoiceRecyclerAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReadBookActivity extends BaseActivity {

    private String access_token;
    private String refresh_token;
    private String expires_in;
    /**
     * Message codes expected back from UserNameInfo; mHandler acts only on USER_SUCCESS.
     */
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case USER_SUCCESS:
                    getAccess();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        /**
         * 阅读书籍详情
         */
        List<String> homeList = new ArrayList<>();
        // Four fixed entries, numbered 0 to 3, fill the list.
        for (int i =0; i<4; i++){
            homeList.add("什么也没有留下："+i);
        }

        // The tokens must be loaded before getPerson, which sends access_token as it stands at
        // that moment.
        access_token = (String) SPUtils.get(this,"access_token","");
        refresh_token = (String) SPUtils.get(this,"refresh_token","");
        expires_in = (String) SPUtils.get(this,"expires_in","");

        getPerson();

        // The content view is passed as parent only so the header gets layout params; attachToRoot
        // false leaves attaching it to addHeaderView.
        View header = LayoutInflater.from(this).inflate(R.layout.read_book_header,(ViewGroup) findViewById(android.R.id.content),false);
        XRecyclerView readContentRecy = (XRecyclerView) findViewById(R.id.read_book_content);
        readContentRecy.addHeaderView(header);
        ImageView readBookImage = (ImageView) findViewById(R.id.read_book_image);
        TextView readBookName = (TextView) findViewById(R.id.read_book_tv_name);
        TextView readSendName = (TextView) findViewById(R.id.read_book_send_name);

        readBookName.setText("一起共读");

        readBookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        readSendName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A token that was never stored comes back as the default "" and so routes to
                // login.
                if (TextUtils.isEmpty(access_token)) {
                    toLogin();
                } else {
                    startActivity(new Intent(ReadBookActivity.this, PostContentActivity.class));
                }
            }
        });

        ChoiceRecyclerAdapter choiceRecyclerAdapter = new ChoiceRecyclerAdapter();
        LinearLayoutManager manager =new LinearLayoutManager(this);

        readContentRecy.setLayoutManager(manager);
        readContentRecy.setAdapter(choiceRecyclerAdapter);

        choiceRecyclerAdapter.setData(homeList);

        choiceRecyclerAdapter.setOnRecyclerViewItemClickListener(new ChoiceRecyclerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String dataBean) {
                // Neither position nor item is passed on, so every item opens the same screen.
                startActivity(new Intent(ReadBookActivity.this,TopicDetailsActivity.class));
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void getPerson() {
        SimpleArrayMap<String,String> userParam = new ArrayMap<>();
        userParam.put("access_token",access_token);
        UserNameInfo userNameInfo = new UserNameInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","get_user_info",userParam,mHandler);
        userNameInfo.getUserNameInfo();
    }

    private void getAccess() {
        SimpleArrayMap<String,String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);

        // No handler is passed, so the refreshed tokens are not read back in this class.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read_book;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the token is reread from storage whenever request 2 returns,
        // so a login that stored a token is picked up by the post button.
        switch (requestCode) {
            case 2:
                access_token = (String) SPUtils.get(this,"access_token","");

                break;
        }
    }

    private void toLogin() {
        Intent intentLogin = new Intent(this, LoginActivity.class);
        startActivityForResult(intentLogin, 2);
    }
}
