/*
 * Shows the paged lend list requested with state "0", with pull-to-refresh and load-more, and
 * reloads its first page whenever a CancelBean is posted on the default EventBus. initView reads
 * the stored tokens, triggers UpAccessTokenInfo and requests page 1. getBorrow hands each request
 * to BorrowInfo with mHandler, a result code and the context. mHandler replaces the list for code
 * 1, appends for code 3 and acts on a reported total for code 2. The fragment registers with the
 * bus in onCreate and unregisters in onDestroy, so it receives events only between those calls.
 */
package com.torriren.familys.fragment;

import android.os.Bundle;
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
import com.torriren.familys.adapter.MyBorrowRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.CancelBean;
import com.torriren.familys.bean.ReadBean;
import com.torriren.familys.thred.BorrowInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBorrowFragment extends Base2Fragment {

    /**
     * Result codes: 1 rebuilds the list and makes getBorrow ask for page 1, 2 carries a total, and
     * 3 appends a further page.
     */
    private static final int STAR_SUCCESS = 1;
    private static final int STAR_FAIL = 2;
    private XRecyclerView myBorrowRecycler;
    private MyBorrowRecyclerAdapter myBorrowRecyclerAdapter;
    private LinearLayoutManager myBorrowManager;
    private List<ReadBean.DataBean> dataBeanList;
    private static final int STAR_SUCCESS2 = 3;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * Shared page counter: the initial load, refresh and a CancelBean event use page 1, and each
     * load-more adds one first.
     */
    private int page = 1;
    /**
     * Empty-state image shown when the server's total is zero or less.
     */
    private ImageView myBorrowTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        myBorrowRecycler = (XRecyclerView) view.findViewById(R.id.my_borrow_recycler);
        myBorrowTv = (ImageView) view.findViewById(R.id.my_borrow_tv);
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getActivity(), "expires_in", "");

        // Passes the stored refresh_token to UpAccessTokenInfo; access_token is not re-read
        // afterwards, so the requests below use the value loaded above.
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        if (NetUtil.isNetConnected(getActivity())) {
            getBorrow(STAR_SUCCESS);
        } else {
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        myBorrowRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if (NetUtil.isNetConnected(getActivity())) {
                    getBorrow(STAR_SUCCESS);
                } else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadMore() {
                // page moves forward even when offline and nothing is sent; refresh or a
                // CancelBean event sets it back to 1.
                page++;
                if (NetUtil.isNetConnected(getActivity())) {
                    getBorrow(STAR_SUCCESS2);
                } else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same request shape as the finished-list fragment but with state "0": 10 rows, an empty
     * keyword, page "1" for STAR_SUCCESS and the page field otherwise. BorrowInfo also receives
     * getContext().
     */
    private void getBorrow(int source) {
        SimpleArrayMap<String, String> borrowParam = new ArrayMap();
        borrowParam.put("access_token", access_token);
        borrowParam.put("state", "0");
        borrowParam.put("row", "10");//条数
        borrowParam.put("page", source == STAR_SUCCESS ? "1" : String.valueOf(page));
        borrowParam.put("keyword", "");
        BorrowInfo borrowInfo = new BorrowInfo("http://203.0.113.10/api/lend?wsdl", "http://api.example/", "lend_list", borrowParam, mHandler, source, getContext());
        borrowInfo.getBorrowInfo();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STAR_SUCCESS:
                    dataBeanList = (List<ReadBean.DataBean>) msg.obj;
                    // The adapter receives the access token along with the rows and the activity.
                    // Unlike the finished-list fragment, no click listener is set here.
                    myBorrowRecyclerAdapter = new MyBorrowRecyclerAdapter(dataBeanList, getActivity(), access_token);
                    myBorrowRecyclerAdapter.notifyDataSetChanged();
                    if (myBorrowRecycler != null) {
                        myBorrowRecycler.refreshComplete();
                    }
                    myBorrowManager = new LinearLayoutManager(getContext());
                    myBorrowManager.setOrientation(LinearLayoutManager.VERTICAL);
                    if (myBorrowRecycler != null) {
                        myBorrowRecycler.setLayoutManager(myBorrowManager);
                        myBorrowRecycler.setAdapter(myBorrowRecyclerAdapter);
                        myBorrowRecycler.setVisibility(View.VISIBLE);
                    }
                    if (myBorrowTv != null) {
                        myBorrowTv.setVisibility(View.GONE);
                    }
                    break;
                case STAR_FAIL:
                    // Total string from the request: empty or null does nothing, a positive number
                    // only ends the refresh, and zero or less swaps the list for myBorrowTv. When
                    // offline, only a toast appears.
                    String total = (String) msg.obj;
                    if (NetUtil.isNetConnected(getActivity())) {
                        if (!TextUtils.isEmpty(total)) {
                            int allTotal = Integer.parseInt(total);
                            if (allTotal > 0) {
                                if (myBorrowRecycler != null) {
                                    myBorrowRecycler.refreshComplete();
                                }
                            } else {
                                if (myBorrowRecycler != null) {
                                    myBorrowRecycler.setVisibility(View.GONE);
                                }
                                if (myBorrowTv != null) {
                                    myBorrowTv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case STAR_SUCCESS2:
                    List<ReadBean.DataBean> list = (List<ReadBean.DataBean>) msg.obj;
                    // Appends the next page to dataBeanList and notifies the existing adapter,
                    // keeping the earlier rows and the layout manager from the first page.
                    dataBeanList.addAll(list);
                    myBorrowRecyclerAdapter.notifyDataSetChanged();
                    if (myBorrowRecycler != null) {
                        myBorrowRecycler.refreshComplete();
                    }
                    myBorrowManager.setOrientation(LinearLayoutManager.VERTICAL);
                    if (myBorrowRecycler != null) {
                        myBorrowRecycler.setLayoutManager(myBorrowManager);
                    }
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread. A CancelBean resets paging and refetches page 1. Apart from
     * initView and pull-to-refresh, this is the only trigger for a first-page reload here, since
     * this fragment has no onResume reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelBean cancelBean) {
        page = 1;
        if (NetUtil.isNetConnected(getActivity())) {
            getBorrow(STAR_SUCCESS);
        } else {
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_borrow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the bus drops its reference to this fragment.
        EventBus.getDefault().unregister(this);
    }
}
