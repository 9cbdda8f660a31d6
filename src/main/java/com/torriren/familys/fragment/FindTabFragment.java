/*
 * Shows a paged, pull-to-refresh list of "grown" articles and opens a detail screen for the tapped
 * item. initView reads the stored tokens, requests page 1, wires the adapter, refresh/load-more
 * listeners and item clicks, and asks for user info when an access token is stored. Replies reach
 * mHandler, which replaces the list on FINDSUCCESS, appends on FINDSUCCESS2 and answers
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
import com.torriren.familys.activity.FindTabDetailsActivity;
import com.torriren.familys.adapter.MyFindRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.FindSolanBean;
import com.torriren.familys.thred.FindContentInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

public class FindTabFragment extends Base2Fragment {
    private XRecyclerView myFindTabRecyclerview;
    /**
     * Message codes read by mHandler; FINDSUCCESS and FINDSUCCESS2 are also the source values
     * getFind uses to choose the page parameter.
     */
    private static final int FINDFAIL = 3;
    private static final int FINDSUCCESS = 1;
    private static final int FINDSUCCESS2 = 2;
    private static final int USER_SUCCESS = 13;
    private static final int USER_FAILS = 14;
    private MyFindRecyclerAdapter myFindRecyclerAdapter;
    /**
     * Null until the first FINDSUCCESS reply assigns it; the FINDSUCCESS2 branch appends to it and
     * so needs that assignment first.
     */
    private List<FindSolanBean.DataBean> dataBeanList;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * Page for load-more: incremented before each load-more request, reset to 1 by refresh and
     * onActivityResult. Example: a refresh followed by one load-more asks for page 2.
     */
    private int page = 1;
    private int id;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }


    @Override
    public void initView(View view) {
        myFindTabRecyclerview = (XRecyclerView) view.findViewById(R.id.my_find_tab_recyclerview);
        // Each token falls back to an empty string when nothing is stored.
        access_token = (String) SPUtils.get(getContext(), "access_token", "");
        refresh_token = (String) SPUtils.get(getContext(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getContext(), "expires_in", "");
        // The first page is requested before the adapter is created; a reply posted to mHandler is
        // handled on this thread only after initView returns and the adapter is set.
        if (NetUtil.isNetConnected(getActivity())){
            getFind(FINDSUCCESS);
        }else {
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        myFindRecyclerAdapter = new MyFindRecyclerAdapter(getContext());
        LinearLayoutManager myFindManager = new LinearLayoutManager(getContext());
        myFindManager.setOrientation(LinearLayoutManager.VERTICAL);
        myFindTabRecyclerview.setLayoutManager(myFindManager);
        myFindTabRecyclerview.setAdapter(myFindRecyclerAdapter);



        myFindTabRecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if (NetUtil.isNetConnected(getActivity())){
                    getFind(FINDSUCCESS);
                }else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadMore() {
                // page is raised before the network check, so it advances even when no request is
                // sent.
                page++;
                if (NetUtil.isNetConnected(getActivity())){
                    getFind(FINDSUCCESS2);
                }else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        myFindRecyclerAdapter.setOnFindRecyclerViewItemClickListener(new MyFindRecyclerAdapter.OnFindRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FindSolanBean.DataBean  dataBean) {
                Intent intent = new Intent(getActivity(), FindTabDetailsActivity.class);
                String id = dataBean.getId();
                intent.putExtra("id",id);
                // Besides the item id, the detail screen receives the fixed extra "ss" with value
                // "1".
                intent.putExtra("ss","1");
                // Request code 2 is the value onActivityResult checks before reloading page 1.
                startActivityForResult(intent,2);
            }
        });

        // User info is requested only with a stored access token; its USER_SUCCESS reply leads to
        // getAccess.
        if (!TextUtils.isEmpty(access_token)) {
            getPerson();
        }

    }

    /**
     * Calls get_user_info with the access token and gives UserNameInfo mHandler for the reply.
     */
    private void getPerson() {
        SimpleArrayMap<String, String> userParam = new ArrayMap<>();
        userParam.put("access_token", access_token);
        new UserNameInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "get_user_info", userParam, mHandler).getUserNameInfo();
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
     * Builds the query_article parameters (10 rows, category grown, access token, page) and hands
     * them with mHandler, source and the context to FindContentInfo.
     */
    private void getFind(int source) {
        SimpleArrayMap<String, String> findParam = new ArrayMap<>();
        findParam.put("access_token",access_token);
        findParam.put("row","10");
        // Example: source FINDSUCCESS2 with page 3 sends "3"; source FINDSUCCESS sends "1"
        // whatever page holds.
        findParam.put("page",source == FINDSUCCESS?"1":String.valueOf(page));
        findParam.put("cate","grown");

        new FindContentInfo("http://203.0.113.10/api/article?wsdl","http://api.example/","query_article",findParam,mHandler,source,getContext())
                .getFindContentInfo();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // page is reset for every request code, but only code 2 reloads, regardless of the result
        // code.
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
                    dataBeanList = (List<FindSolanBean.DataBean>) msg.obj;
                    myFindRecyclerAdapter.setData(dataBeanList);
                    myFindRecyclerAdapter.notifyDataSetChanged();
                    // refreshComplete stops the pull-to-refresh or load-more indicator started by
                    // the listener.
                    myFindTabRecyclerview.refreshComplete();
                    break;
                case FINDSUCCESS2:
                    dataBeanList.addAll((List<FindSolanBean.DataBean>) msg.obj);
                    myFindRecyclerAdapter.setData(dataBeanList);
                    myFindRecyclerAdapter.notifyDataSetChanged();
                    myFindTabRecyclerview.refreshComplete();
                    break;
                case FINDFAIL:
                    // With the network up, the payload string goes through Integer.parseInt before
                    // the indicator is stopped; a null or non-numeric payload throws
                    // NumberFormatException there.
                    String total = (String) msg.obj;
                    if (NetUtil.isNetConnected(getActivity())){
                        Integer.parseInt(total);
                        myFindTabRecyclerview.refreshComplete();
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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_tab;
    }
}
