/*
 * Shows a pager of three tab pages whose fragments are built by index, and sends a user-info
 * request with the stored access token as soon as the view is set up. When that request reports
 * success through mHandler, the activity sends a token-refresh request with the stored refresh
 * token. Tapping the name view opens PostContentActivity, or LoginActivity for a result when no
 * access token is held. Returning from login rereads the token, so the next tap can go straight to
 * posting.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.HomeLandFactory;
import com.torriren.familys.adapter.MyFindTabViewPager;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.noScrollViewPager;
import com.torriren.familys.utils.tablayout.TabIndotor;

import java.util.ArrayList;
import java.util.List;

public class HomeLandActivity extends BaseActivity {
    private String access_token;
    private String refresh_token;
    private String expires_in;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private static int TAB_MARGIN_DIP = 25;
    
    @Override
    protected void initView() {
        // Each value defaults to an empty string when nothing is stored, and an empty access token
        // is what the name-view click treats as logged out.
        access_token = (String) SPUtils.get(this, "access_token", "");
        refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        expires_in = (String) SPUtils.get(this, "expires_in", "");
        // The request is sent before any view is looked up, even when the token is empty, and its
        // reply is handled later in mHandler.
        getPerson();
        ImageView homeLandRead = (ImageView) findViewById(R.id.home_land_read);
        TabLayout homeLandTab = (TabLayout) findViewById(R.id.home_land_tabLayout);
        TextView homeLandName = (TextView) findViewById(R.id.home_land_send_name);
        noScrollViewPager homeLandView = (noScrollViewPager) findViewById(R.id.home_land_noScroll_viewpager);
        homeLandRead
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        homeLandName
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This checks only the field read at start-up or reloaded in
                        // onActivityResult, so a token stored during login counts only after that
                        // reload.
                        if (TextUtils.isEmpty(access_token)) {
                            toLogin();
                        } else {
                            Intent intent = new Intent(HomeLandActivity.this, PostContentActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        // The array length fixes the page count: loop index i is both the factory argument and the
        // position of title i, so titles and fragments must keep the same order.
        String[] findTitle = new String[]{"精选", "园所", "圈子"};
        
        List<Fragment> findFragments = new ArrayList<>();
        for (int i = 0; i < findTitle.length; i++) {
            Fragment fragment = HomeLandFactory.createFragment(i);
            findFragments.add(fragment);
        }
        MyFindTabViewPager myFindTabViewPager = new MyFindTabViewPager(getSupportFragmentManager(), findTitle,
                                                              findFragments);
        
        homeLandView.setAdapter(myFindTabViewPager);
        // The tab bar is linked only after the adapter is set, so its tabs can be built from that
        // adapter's pages.
        homeLandTab.setupWithViewPager(homeLandView);
        //设置下划线宽度
        TabIndotor.setIndicator(this, homeLandTab, TAB_MARGIN_DIP, TAB_MARGIN_DIP);
    }
    
    
    /**
     * Only USER_SUCCESS is acted on; any other what value, including USER_FAILS, passes through
     * with no effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_SUCCESS://返回的用户信息 
                    // The refresh request is built without mHandler, so its outcome is not handled
                    // by this activity.
                    getAccess();
                    break;
                
                
            }
            
        }
    };
    
    @Override
    protected void initData() {
        
    }
    
    
    private void getPerson() {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        UserNameInfo userNameInfo =
                new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info",
                                 params,
                                 mHandler);
        userNameInfo.getUserNameInfo();
    }
    
    private void getAccess() {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo =
                new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token",
                                      params);
        upAccessTokenInfo.getUpAccessTokenInfo();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_home_land;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one toLogin uses, and the token is reread whatever the result
        // code, so a cancelled login just reloads the old value.
        if (requestCode == 2) {
            access_token = (String) SPUtils.get(this, "access_token", "");
            
        }
    }
    
    /**
     * 跳到登录页面
     */
    private void toLogin() {
        Intent intentLogin = new Intent(HomeLandActivity.this, LoginActivity.class);
        startActivityForResult(intentLogin, 2);
    }

}
