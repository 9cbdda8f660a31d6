/*
 * Shows a paged, pull-to-refresh list of lend records requested with state "2", and opens
 * MyEvaluateActivity with a record's fields when one of its buttons is tapped. initView reads the
 * saved tokens, triggers UpAccessTokenInfo, loads the first page and wires refresh and load-more
 * to getContent. getContent hands each request to BorrowEndInfo together with mHandler and a
 * result code. mHandler rebuilds the list for code 1, appends to it for code 3 and acts on a
 * reported total for code 2. The page field is shared by the listeners, getContent and onResume,
 * and onResume resets it to 1.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.torriren.familys.R;
import com.torriren.familys.activity.MyEvaluateActivity;
import com.torriren.familys.adapter.MyBorrowEndRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.ReadBean;
import com.torriren.familys.thred.BorrowEndInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

public class MyBorrowEndFragment extends Base2Fragment {


    /**
     * Message codes that mHandler switches on; STAR_SUCCESS also makes getContent ask for page 1
     * whatever the page field holds.
     */
    private static final int STAR_SUCCESS = 1;
    private static final int STAR_FAIL = 2;
    private XRecyclerView myBorrowEndRecycler;
    private List<ReadBean.DataBean> readList;
    private LinearLayoutManager myBorrowEndManager;
    private MyBorrowEndRecyclerAdapter myBorrowEndRecyclerAdapter;
    /**
     * Code for a load-more result, which is appended instead of replacing the list; getContent
     * sends the current page field for it.
     */
    private static final int STAR_SUCCESS2 = 3;
    /**
     * Filled in initView from SPUtils with an empty-string default; access_token goes into every
     * list request and into the evaluate intent.
     */
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * One-based page counter: reset to 1 on refresh and in onResume, raised by one before each
     * load-more, so the second load-more after a refresh asks for page 3.
     */
    private int page = 1;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    /**
     * Image shown in place of the list when the server reports a total of zero or less.
     */
    private ImageView myEndTv;

    @Override
    public void initView(View view) {
        myBorrowEndRecycler = (XRecyclerView) view.findViewById(R.id.my_borrow_end_recycler);
        myEndTv = (ImageView) view.findViewById(R.id.my_end_tv);
        // Tokens are read again each time the view is built; a missing key yields an empty string.
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getActivity(), "expires_in", "");

        // Sends the stored refresh_token through UpAccessTokenInfo; access_token is not re-read
        // after this call, so the requests below use the value read above.
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap();
        upAccessParam.put("refresh_token", refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        // The first page is requested only when NetUtil reports a connection; otherwise a short
        // toast asks the user to check the network.
        if (NetUtil.isNetConnected(getActivity())) {
            getContent(STAR_SUCCESS);
        } else {
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }

        myBorrowEndRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1 and replaces the list through the STAR_SUCCESS
                // path.
                page = 1;
                if (NetUtil.isNetConnected(getActivity())) {
                    getContent(STAR_SUCCESS);
                } else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadMore() {
                // page is advanced even when offline and no request goes out; the next refresh or
                // onResume sets it back to 1.
                page++;
                if (NetUtil.isNetConnected(getActivity())) {
                    getContent(STAR_SUCCESS2);
                } else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the lend_list request: 10 rows, an empty keyword, state "2" and a page number. For
     * STAR_SUCCESS the page is always "1"; for any other source it is the field, so page 4 sends
     * "4". BorrowEndInfo receives both mHandler and the source code.
     */
    private void getContent(int source) {
        SimpleArrayMap<String, String> endParam = new ArrayMap();
        endParam.put("access_token", access_token);
        endParam.put("state", "2");
        endParam.put("row", "10");//条数
        endParam.put("page", source == STAR_SUCCESS ? "1" : String.valueOf(page));
        endParam.put("keyword", "");
        BorrowEndInfo borrowInfo = new BorrowEndInfo("http://203.0.113.10/api/lend?wsdl", "http://api.example/", "lend_list", endParam, mHandler, source);
        borrowInfo.getBorrowEndInfo();
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment, and handleMessage touches the views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STAR_SUCCESS:
                    // A first-page result replaces readList outright and gets a new adapter and
                    // layout manager, so rows from earlier pages are dropped.
                    readList = (List<ReadBean.DataBean>) msg.obj;
                    myBorrowEndRecyclerAdapter = new MyBorrowEndRecyclerAdapter(readList, getContext());
                    myBorrowEndRecyclerAdapter.notifyDataSetChanged();
                    if (myBorrowEndRecycler != null) {
                        myBorrowEndRecycler.refreshComplete();
                    }
                    myBorrowEndManager = new LinearLayoutManager(getContext());
                    myBorrowEndManager.setOrientation(LinearLayoutManager.VERTICAL);
                    if (myBorrowEndRecycler != null) {
                        myBorrowEndRecycler.setLayoutManager(myBorrowEndManager);
                        myBorrowEndRecycler.setAdapter(myBorrowEndRecyclerAdapter);
                        myBorrowEndRecycler.setVisibility(View.VISIBLE);
                    }
                    // A non-empty result hides the empty-state image that code 2 may have shown.
                    if (myEndTv != null) {
                        myEndTv.setVisibility(View.GONE);
                    }
                    // The listener reads readList at click time, so a tapped position maps into
                    // the current list, including pages appended later.
                    myBorrowEndRecyclerAdapter.buttonSetOnclick(new MyBorrowEndRecyclerAdapter.ButtonInterface() {
                        @Override
                        public void onclick(View view, int position) {
                            ReadBean.DataBean dataBean = readList.get(position);
                            String cover = dataBean.getCover();
                            String lend_time = dataBean.getLend_time();
                            String goods_id = dataBean.getGoods_id();
                            String ctime = dataBean.getCtime();
                            String id = dataBean.getId();
                            String title = dataBean.getReal_title();
                            String number = dataBean.getNumber();
                            // The row's fields and the access token travel as string extras to
                            // MyEvaluateActivity under the keys shown.
                            Intent intent = new Intent(getActivity(), MyEvaluateActivity.class);
                            intent.putExtra("cover", cover);
                            intent.putExtra("lend_time", lend_time);
                            intent.putExtra("ctime", ctime);
                            intent.putExtra("goods_id", goods_id);
                            intent.putExtra("title", title);
                            intent.putExtra("number", number);
                            intent.putExtra("access_token", access_token);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                    });
                    break;
                case STAR_FAIL:
                    // Code 2 carries the server's total as a string. Empty or null leaves the
                    // screen as it is. A positive total such as "12" only stops the refresh
                    // spinner. Zero or less, such as "0", hides the list and shows myEndTv. When
                    // offline, only a toast appears.
                    String total = (String) msg.obj;
                    if (NetUtil.isNetConnected(getActivity())) {
                        if (!TextUtils.isEmpty(total)) {
                            int allTotal = Integer.parseInt(total);
                            if (allTotal > 0) {
                                if (myBorrowEndRecycler != null) {
                                    myBorrowEndRecycler.refreshComplete();
                                }
                            } else {
                                if (myBorrowEndRecycler != null) {
                                    myBorrowEndRecycler.setVisibility(View.GONE);
                                }
                                if (myEndTv != null) {
                                    myEndTv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case STAR_SUCCESS2:
                    List<ReadBean.DataBean> list = (List<ReadBean.DataBean>) msg.obj;
                    // Load-more appends to readList, the list handed to the adapter on the first
                    // page, then notifies that adapter; the layout manager created for the first
                    // page is reused.
                    readList.addAll(list);
                    myBorrowEndRecyclerAdapter.notifyDataSetChanged();
                    if (myBorrowEndRecycler != null) {
                        myBorrowEndRecycler.refreshComplete();
                    }
                    myBorrowEndManager.setOrientation(LinearLayoutManager.VERTICAL);
                    if (myBorrowEndRecycler != null) {
                        myBorrowEndRecycler.setLayoutManager(myBorrowEndManager);
                    }
                    // Registers the same click behaviour again, matching the first-page case.
                    myBorrowEndRecyclerAdapter.buttonSetOnclick(new MyBorrowEndRecyclerAdapter.ButtonInterface() {
                        @Override
                        public void onclick(View view, int position) {
                            ReadBean.DataBean dataBean = readList.get(position);
                            String cover = dataBean.getCover();
                            String lend_time = dataBean.getLend_time();
                            String goods_id = dataBean.getGoods_id();
                            String ctime = dataBean.getCtime();
                            String id = dataBean.getId();
                            String title = dataBean.getReal_title();
                            String number = dataBean.getNumber();
                            Intent intent = new Intent(getActivity(), MyEvaluateActivity.class);
                            intent.putExtra("cover", cover);
                            intent.putExtra("lend_time", lend_time);
                            intent.putExtra("ctime", ctime);
                            intent.putExtra("goods_id", goods_id);
                            intent.putExtra("title", title);
                            intent.putExtra("number", number);
                            intent.putExtra("access_token", access_token);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Every resume goes back to page 1 and refetches the first page, so the list is rebuilt
        // from the start each time the fragment comes back to the foreground.
        page = 1;
        if (NetUtil.isNetConnected(getActivity())) {
            getContent(STAR_SUCCESS);
        } else {
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_borrow_end;
    }
}
