/*
 * Shows the user's transaction records of type 1 in a pull-to-refresh list with an empty-state
 * image. initView reads the stored tokens, starts a token-refresh request and asks for page 1,
 * then wires up the adapter and the pull-down and pull-up listeners. getMoneyOne sends each page
 * request with mHandler and a message type. handleMessage replaces the list on a first-page reply,
 * appends on a load-more reply, and for a total-count reply shows either the list or the empty
 * image. Unlike in MyRecordeIntoFragment, each use of a view in the handler is null-checked.
 */
package com.torriren.familys.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torriren.familys.R;
import com.torriren.familys.adapter.ReFoundRecodeListAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.TransactionBean;
import com.torriren.familys.thred.TransationInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的交易界面Fragment
 */

public class MyTransIntoFragment extends Base2Fragment {
    private PullToRefreshListView myTransPulltolist;
    private ReFoundRecodeListAdapter reFoundRecodeListAdapter;
    private ImageView myTaransintoImg;
    //token
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * Page for load-more requests; it is 1 at start and after pull-down, and incremented before
     * each pull-up.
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

        myTransPulltolist = (PullToRefreshListView) view.findViewById(R.id.my_trans_pulltolist);
        myTaransintoImg = (ImageView) view.findViewById(R.id.my_taransinto_img);
        // Missing keys read as "" through the SPUtils default, and the casts assume Strings were
        // stored.
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getActivity(), "expires_in", "");
        //刷新token
        SimpleArrayMap<String, String> param = new ArrayMap<>();
        param.put("refresh_token", refresh_token);
        // Token refresh against the user service's refresh_token method, started just before the
        // first page request, which uses the access_token already read.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", param);
        upAccessTokenInfo.getUpAccessTokenInfo();
        // Issued before the adapter is created below. handleMessage uses reFoundRecodeListAdapter
        // without the null check it applies to the two views.
        getMoneyOne(TRANS_SUCCESS);
        //添加适配器
        reFoundRecodeListAdapter = new ReFoundRecodeListAdapter();
        myTransPulltolist.setAdapter(reFoundRecodeListAdapter);
        //设置刷新和加载模式
        myTransPulltolist.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新和加载的监听
        myTransPulltolist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //刷新的操作
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //重新获取第一页数据，并显示
                page = 1;
                // TRANS_SUCCESS makes getMoneyOne send "1" anyway, so the reply replaces the list.
                getMoneyOne(TRANS_SUCCESS);
            }

            //加载的操作
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取更多的数据
                page++;
                // Incremented first: from a fresh state the first pull-up requests page 2 and the
                // next page 3, and each reply is appended.
                getMoneyOne(TRANS_SUCCESS2);
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_trans_into;
    }

    /**
     * The adapter's backing list. A first-page reply swaps in the list object from msg.obj, and
     * load-more replies append into that object.
     */
    private List<TransactionBean.DataBean> mListRecode = new ArrayList<>();
    //消息类型
    private static final int TRANS_SUCCESS = 1;
    /**
     * Message.what codes, also passed to the request object as val.
     */
    private static final int TRANS_FALIS = 2;
    private static final int TRANS_SUCCESS2 = 3;

    //处理交易的数据
    //    传入数据，刷新列表
    private Handler mHandler = new Handler() {
        // The no-argument Handler constructor binds mHandler to the Looper of the thread that
        // constructs this fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //刷新第一页时的处理
                case TRANS_SUCCESS:
                    mListRecode = (List<TransactionBean.DataBean>) msg.obj;
                    //设置新数据给列表用于显示
                    reFoundRecodeListAdapter.setData(mListRecode);
                    //下拉完成
                    if (myTransPulltolist != null) {
                        myTransPulltolist.onRefreshComplete();
                        //设置Pulllistview显示
                        myTransPulltolist.setVisibility(View.VISIBLE);
                    }
                    //隐藏空的反馈界面
                    if (myTaransintoImg != null) {
                        myTaransintoImg.setVisibility(View.GONE);
                    }

                    break;
                //加载更多时追加数据
                case TRANS_SUCCESS2:
                    //追加到之前的集合
                    mListRecode.addAll((List<TransactionBean.DataBean>) msg.obj);
                    //设置新数据给列表用于显示
                    reFoundRecodeListAdapter.setData(mListRecode);
                    //加载完成
                    if (myTransPulltolist != null) {
                        myTransPulltolist.onRefreshComplete();
                        //设置Pulllistview显示
                        myTransPulltolist.setVisibility(View.VISIBLE);
                    }
                    //隐藏空的反馈界面
                    if (myTaransintoImg != null) {
                        myTaransintoImg.setVisibility(View.GONE);
                    }

                    break;
                //空界面处理
                case TRANS_FALIS:
                    // total must be null, "" or a decimal integer; empty input changes nothing,
                    // and a non-numeric string makes parseInt throw NumberFormatException. "12"
                    // ends the refresh and shows the list. "0" hides the list and shows
                    // myTaransintoImg, and that branch does not call onRefreshComplete.
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        int i = Integer.parseInt(total);
                        if (i > 0) {
                            if (myTransPulltolist != null) {
                                myTransPulltolist.onRefreshComplete();
                                //设置Pulllistview显示
                                myTransPulltolist.setVisibility(View.VISIBLE);
                            }
                            //隐藏空的反馈界面
                            if (myTaransintoImg != null) {
                                myTaransintoImg.setVisibility(View.GONE);
                            }
                        } else {
                            if (myTransPulltolist != null) {
                                //设置Pulllistview隐藏
                                myTransPulltolist.setVisibility(View.GONE);
                            }
                            //显示空的反馈界面
                            if (myTaransintoImg != null) {
                                myTaransintoImg.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    break;
            }
        }
    };

    private void getMoneyOne(int val) {
        SimpleArrayMap<String, String> simpleArrayMap = new ArrayMap<>();
        simpleArrayMap.put("access_token", access_token);
        // Example: a TRANS_SUCCESS call always sends "1", while after three pull-ups page is 4 and
        // a TRANS_SUCCESS2 call sends "4". row asks for 10 per page; type is "1" here and "2" in
        // MyRecordeIntoFragment.
        simpleArrayMap.put("page", val == TRANS_SUCCESS ? "1" : String.valueOf(page));
        simpleArrayMap.put("row", "10");
        simpleArrayMap.put("type", "1");
        // Request to the transaction service's get_transaction_list method; it carries mHandler
        // and val, and handleMessage branches on that message type.
        TransationInfo transationInfo = new TransationInfo("http://203.0.113.10/api/transaction?wsdl", "http://api.example/", "get_transaction_list", simpleArrayMap, mHandler, val);
        transationInfo.getTransationInfo();
    }

}
