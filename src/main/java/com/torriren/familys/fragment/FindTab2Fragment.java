/*
 * Shows a paged, pull-to-refresh list of "video" articles and opens a detail screen for the tapped
 * item. initView reads the stored tokens, requests page 1, wires the adapter, item clicks and
 * refresh/load-more listeners, and asks for user info when an access token is stored. Replies
 * reach mHandler, which replaces the list on FINDSUCCESS, appends on FINDSUCCESS2 and answers
 * USER_SUCCESS with a token refresh request. The page field is shared by load-more, refresh and
 * the return from the detail screen.
 */
package com.torriren.familys.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.activity.FindTab2DetailActivity;
import com.torriren.familys.adapter.MyFindTabAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.FindTabBean;
import com.torriren.familys.thred.FindTabInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FindTab2Fragment extends Base2Fragment {
    private XRecyclerView myTabRecyclerview;
    /**
     * Message codes read by mHandler; FINDSUCCESS and FINDSUCCESS2 are also the source values
     * getFind uses to pick the page parameter.
     */
    private static final int FINDFAIL = 3;
    private static final int FINDSUCCESS = 1;
    private static final int FINDSUCCESS2 = 2;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    /**
     * List handed to the adapter; replaced by the reply list on FINDSUCCESS and extended in place
     * on FINDSUCCESS2.
     */
    private List<FindTabBean.DataBean> dataBeanList = new ArrayList<>();
    private MyFindTabAdapter myFindTabAdapter;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * Page for load-more: starts at 1, is incremented before each load-more request and is reset
     * to 1 by refresh and by onActivityResult. Example: after two load-mores it is 3, so the
     * second load-more asks for page 3.
     */
    private int page = 1;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        myTabRecyclerview = (XRecyclerView) view.findViewById(R.id.my_tab_recyclerview);
        // Each token falls back to an empty string when nothing is stored, so getFind then sends
        // an empty access_token.
        access_token = (String) SPUtils.get(getContext(), "access_token", "");
        refresh_token = (String) SPUtils.get(getContext(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getContext(), "expires_in", "");
        // The first page is requested before the adapter exists; a reply posted to mHandler is
        // handled on this same thread only after initView returns, when the adapter is already
        // set.
        if (NetUtil.isNetConnected(getActivity())){
            getFind(FINDSUCCESS);
        }else {
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        myFindTabAdapter = new MyFindTabAdapter(getContext());
        LinearLayoutManager myFindManager = new LinearLayoutManager(getContext());
        myFindManager.setOrientation(LinearLayoutManager.VERTICAL);
        myTabRecyclerview.setLayoutManager(myFindManager);
        myTabRecyclerview.setAdapter(myFindTabAdapter);



        myFindTabAdapter.setOnRecyclerViewItemClickListener(new MyFindTabAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FindTabBean.DataBean dataBean) {
                Intent intent = new Intent(getActivity(), FindTab2DetailActivity.class);
                String id = dataBean.getId();
                intent.putExtra("id", id);
                // Request code 2 is the value onActivityResult checks before reloading page 1.
                startActivityForResult(intent, 2);
            }
        });

        myTabRecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging so the next load-more asks for page 2.
                page = 1;
                if (NetUtil.isNetConnected(getActivity())){
                    getFind(FINDSUCCESS);
                }else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadMore() {
                page++;
                if (NetUtil.isNetConnected(getActivity())){
                    getFind(FINDSUCCESS2);
                }else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // User info is requested only with a stored access token; its USER_SUCCESS reply leads to
        // getAccess.
        if (!TextUtils.isEmpty(access_token)) {
            getPerson();
        }
    }


    /**
     * Sends the stored refresh token to the refresh_token operation; mHandler is not passed, so no
     * reply from this call is handled here.
     */
    private void getAccess() {
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam).getUpAccessTokenInfo();
    }

    /**
     * Calls get_user_info with the access token and gives UserNameInfo mHandler for the reply.
     */
    private void getPerson() {
        SimpleArrayMap<String, String> userParam = new ArrayMap<>();
        userParam.put("access_token", access_token);
        new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info", userParam, mHandler).getUserNameInfo();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // page is reset for every request code, but only code 2 reloads the list, and the result
        // code is not checked.
        page = 1;
        if (requestCode == 2) {
            if (NetUtil.isNetConnected(getActivity())){
                getFind(FINDSUCCESS);
            }else {
                Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the query_article parameters (10 rows, category video, access token, page) and hands
     * them with mHandler, source and the context to FindTabInfo.
     */
    private void getFind(int source) {
        SimpleArrayMap<String, String> findParam = new ArrayMap<>();
        findParam.put("access_token",access_token);
        findParam.put("row","10");
        // Example: source FINDSUCCESS2 with page 4 sends "4"; source FINDSUCCESS sends "1"
        // whatever page holds.
        findParam.put("page",source == FINDSUCCESS?"1":String.valueOf(page));
        findParam.put("cate","video");

        new FindTabInfo("http://203.0.113.10/api/article?wsdl","http://api.example/","query_article",findParam,mHandler,source,getContext())
                .getFindTabInfo();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_tab2;
    }

    /**
     * The no-argument Handler binds to the Looper of the creating thread, so the adapter and view
     * updates below run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FINDSUCCESS:
                    // The reply list itself becomes dataBeanList, so later appends modify that
                    // same list object.
                    dataBeanList = (List<FindTabBean.DataBean>) msg.obj;
                    myFindTabAdapter.setData(dataBeanList);
                    myFindTabAdapter.notifyDataSetChanged();
                    // refreshComplete stops the pull-to-refresh or load-more indicator started by
                    // the listener.
                    if (myTabRecyclerview != null){
                        myTabRecyclerview.refreshComplete();
                    }
                    break;
                case FINDSUCCESS2:
                    dataBeanList.addAll((List<FindTabBean.DataBean>) msg.obj);
                    myFindTabAdapter.setData(dataBeanList);
                    myFindTabAdapter.notifyDataSetChanged();
                    if (myTabRecyclerview != null){
                        myTabRecyclerview.refreshComplete();
                    }
                    break;
                case FINDFAIL:
                    // On failure the indicator is stopped only when the network is up and the
                    // payload string is non-empty; with no network the toast is shown instead.
                    String ret = (String) msg.obj;
                    if (NetUtil.isNetConnected(getActivity())){
                        if (!TextUtils.isEmpty(ret)){
                            if (myTabRecyclerview != null){
                                myTabRecyclerview.refreshComplete();
                            }
                        }
                    }else {
                        Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A successful user-info reply leads to a token refresh request through getAccess.
                case USER_SUCCESS:
                    getAccess();
                    break;
                case USER_FAILS:
                    break;

            }
        }
    };



}
