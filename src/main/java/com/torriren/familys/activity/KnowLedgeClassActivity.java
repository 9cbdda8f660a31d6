/*
 * Lists articles of category video, ten per request, in an XRecyclerView with pull-to-refresh and
 * load-more. Every list request goes through getFind, whose state argument sets the page sent and
 * matches the handler case that applies the reply. FINDSUCCESS replaces the list starting from
 * page 1, and FINDSUCCESS2 appends the page held in page. Tapping an item opens
 * FindTab2DetailActivity for a result, and returning reloads from page 1. When an access token is
 * stored, a user-info request is also sent, and its success triggers a token refresh.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyFindTabAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.FindTabBean;
import com.torriren.familys.thred.FindTabInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿知识
 */
public class KnowLedgeClassActivity extends BaseActivity {

    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    /**
     * Holds every item handed to the adapter. A page-1 reply replaces it and a load-more reply
     * grows it, and the whole list is passed to setData each time.
     */
    private List<FindTabBean.DataBean> dataBeanList = new ArrayList<>();
    private static final int FINDSUCCESS = 1;
    private static final int FINDSUCCESS2 = 2;
    private static final int FINDFAIL = 3;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    private ImageView findKnow;
    private XRecyclerView findKnowRecycler;
    private MyFindTabAdapter myFindTabAdapter;
    /**
     * Page number for load-more requests. onLoadMore raises it before requesting, so the first
     * load-more asks for page 2.
     */
    private int page = 1;

    @Override
    protected void initView() {
        access_token = (String) SPUtils.get(KnowLedgeClassActivity.this, "access_token", "");
        refresh_token = (String) SPUtils.get(KnowLedgeClassActivity.this, "refresh_token", "");
        expires_in = (String) SPUtils.get(KnowLedgeClassActivity.this, "expires_in", "");
        findKnow = (ImageView) findViewById(R.id.find_know_image_back);
        findKnowRecycler = (XRecyclerView) findViewById(R.id.find_know_recycler);
        findKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //判断网络是否可用
        if (NetUtil.isNetConnected(KnowLedgeClassActivity.this)) {
            // The first load uses FINDSUCCESS, so it replaces the list rather than appending.
            getFind(FINDSUCCESS);
        } else {
            Toast.makeText(KnowLedgeClassActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
        myFindTabAdapter = new MyFindTabAdapter(KnowLedgeClassActivity.this);
        LinearLayoutManager myFindManager = new LinearLayoutManager(KnowLedgeClassActivity.this);
        myFindManager.setOrientation(LinearLayoutManager.VERTICAL);
        findKnowRecycler.setLayoutManager(myFindManager);
        findKnowRecycler.setAdapter(myFindTabAdapter);
        myFindTabAdapter.setOnRecyclerViewItemClickListener(new MyFindTabAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FindTabBean.DataBean dataBean) {
                Intent intent = new Intent(KnowLedgeClassActivity.this, FindTab2DetailActivity.class);
                String id = dataBean.getId();
                intent.putExtra("id", id);
                // Request code 2 is what onActivityResult checks before reloading page 1.
                startActivityForResult(intent, 2);
            }
        });
        findKnowRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting here makes the next load-more after a refresh ask for page 2 again.
                page = 1;
                //判断网络是否可用
                if (NetUtil.isNetConnected(KnowLedgeClassActivity.this)) {
                    getFind(FINDSUCCESS);
                } else {
                    Toast.makeText(KnowLedgeClassActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadMore() {
                // Raised before the request is built, so getFind sends the new value; for example,
                // 1 becomes 2 on the first load-more and 3 on the next.
                page++;
                if (NetUtil.isNetConnected(KnowLedgeClassActivity.this)) {
                    getFind(FINDSUCCESS2);
                } else {
                    Toast.makeText(KnowLedgeClassActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Skipped when no token is stored, so without a login only the article list is loaded.
        if (!TextUtils.isEmpty(access_token)) {
            getPerson();
        }
    }


    @Override
    protected void initData() {

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //返回的发现中查的文章的信息
                case FINDSUCCESS:
                    // The list reference is replaced with the one from the message, so later
                    // FINDSUCCESS2 replies append to that object.
                    dataBeanList = (List<FindTabBean.DataBean>) msg.obj;
                    myFindTabAdapter.setData(dataBeanList);
                    myFindTabAdapter.notifyDataSetChanged();
                    // Called in both list cases, so the XRecyclerView is told the request has
                    // finished whether it came from a refresh or a load-more.
                    findKnowRecycler.refreshComplete();
                    break;
                case USER_SUCCESS:
                    // A successful user-info reply triggers the refresh request. USER_FAILS is
                    // matched below only so that it does nothing.
                    getAccess();
                    break;
                case USER_FAILS:
                    break;
                case FINDSUCCESS2:
                    // New items go after the existing ones; for example, with ten shown and a
                    // ten-item page 2, the adapter then holds twenty.
                    dataBeanList.addAll((List<FindTabBean.DataBean>) msg.obj);
                    myFindTabAdapter.setData(dataBeanList);
                    myFindTabAdapter.notifyDataSetChanged();
                    findKnowRecycler.refreshComplete();
                    break;
                // On failure, the list's refreshComplete is called only when the device is
                // connected and the reply carries text; when offline, only the toast appears.
                case FINDFAIL:
                    String ret2 = (String) msg.obj;
                    if (NetUtil.isNetConnected(KnowLedgeClassActivity.this)) {
                        if (!TextUtils.isEmpty(ret2)) {
                            findKnowRecycler.refreshComplete();
                        }
                    } else {
                        Toast.makeText(KnowLedgeClassActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };

    private void getFind(int state) {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        params.put("row", "10");
        // A FINDSUCCESS request always asks for page 1 whatever page holds. Any other state sends
        // the current page, for example "3" after two load-mores.
        params.put("page", state == FINDSUCCESS ? "1" : String.valueOf(page));
        params.put("cate", "video");
        FindTabInfo findTabInfo =
                new FindTabInfo("http://203.0.113.10/api/article?wsdl", "http://api.example/", "query_article", params, mHandler
                        , state, KnowLedgeClassActivity.this);
        findTabInfo.getFindTabInfo();
    }

    /**
     * 获取登陆的用户信息
     */
    private void getPerson() {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("access_token", access_token);
        UserNameInfo userNameInfo =
                new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info",
                        params,
                        mHandler);
        userNameInfo.getUserNameInfo();
    }

    /**
     * Built without mHandler, so no outcome of the refresh is handled in this activity.
     */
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
        return R.layout.activity_know_ledge_class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // page is reset on every returning result, but the list is reloaded only for request code
        // 2.
        page = 1;
        if (requestCode == 2) {
            if (NetUtil.isNetConnected(KnowLedgeClassActivity.this)) {
                getFind(FINDSUCCESS);
            } else {
                Toast.makeText(KnowLedgeClassActivity.this, "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
