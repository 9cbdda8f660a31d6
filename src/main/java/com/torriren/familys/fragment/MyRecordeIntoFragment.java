/*
 * Shows the logged-in user's transaction records of type 2 in a pull-to-refresh list, and switches
 * to an empty-state image when a reply reports no records. initView reads the stored tokens,
 * starts a token-refresh request and asks for the first page, then wires up the adapter and the
 * pull listeners. Each page request goes through getMoney, which hands mHandler and a message type
 * to the request object. handleMessage then replaces the list on a first-page reply, appends on a
 * load-more reply, or uses a total count to pick the list or the empty image. The page field is
 * shared by the pull listeners and getMoney.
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
import com.torriren.familys.thred.ReFoundMoneyInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 我的退款界面Fragment
 */

public class MyRecordeIntoFragment extends Base2Fragment {
    private PullToRefreshListView myRefound2Listview;
    private ImageView myRefoundInto;
    /**
     * Page number sent with load-more requests; it starts at 1, goes back to 1 on pull-down and is
     * incremented before each pull-up request.
     */
    private int page=1;
    private ReFoundRecodeListAdapter reFoundRecodeListAdapter;
    //token
    private  String access_token="";
    private  String refresh_token="";
    private  String expires_in="";
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        myRefound2Listview = (PullToRefreshListView) view.findViewById(R.id.my_refound2_listview);
        myRefoundInto = (ImageView) view.findViewById(R.id.my_refound_into);

        // SPUtils is given "" as the default, so a missing key reads as an empty string rather
        // than null; the casts assume Strings were stored.
        access_token = (String) SPUtils.get(getActivity(),"access_token","");
        refresh_token = (String) SPUtils.get(getActivity(),"refresh_token","");
        expires_in = (String) SPUtils.get(getActivity(),"expires_in","");

        SimpleArrayMap<String, String> param = new ArrayMap<>();
        param.put("refresh_token",refresh_token);
        // Token-refresh request to the user service's refresh_token method, carrying the stored
        // refresh token; the first page request below is issued right after it, using the
        // access_token already read.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token",param);
        upAccessTokenInfo.getUpAccessTokenInfo();
        //请求数据
        getMoney(TRANS_SUCCESS);
        //添加适配器
        reFoundRecodeListAdapter = new ReFoundRecodeListAdapter();
        // The adapter is filled later by handleMessage through setData.
        myRefound2Listview.setAdapter(reFoundRecodeListAdapter);
        //设置刷新和加载模式
        myRefound2Listview.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新和加载的监听
        myRefound2Listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //刷新的操作
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //重新获取第一页数据，并显示
                page=1;
                // TRANS_SUCCESS also makes getMoney send page "1" whatever page holds, so the
                // reply replaces the list.
                getMoney(TRANS_SUCCESS);
            }

            //加载的操作
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取更多的数据
                page++;
                // page is incremented before the request, so from a fresh start the first pull-up
                // asks for page 2 and the next for page 3; each reply is appended.
                getMoney(TRANS_SUCCESS2);
            }
        });



    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_recorde_into;
    }

    /**
     * Backing list for the adapter. After a first-page reply it is the very list object carried in
     * msg.obj, so load-more replies append into that object.
     */
    private List<TransactionBean.DataBean> mListRecode = new ArrayList<>();
    //消息类型
    private static final int TRANS_SUCCESS = 1;
    /**
     * Values of Message.what: TRANS_SUCCESS marks a first-page reply, TRANS_SUCCESS2 a load-more
     * reply, and TRANS_FALIS a reply whose obj is a total count as a String.
     */
    private static final int TRANS_FALIS = 2;
    private static final int TRANS_SUCCESS2 = 3;


    //    传入数据，刷新列表
    private Handler mHandler = new Handler() {
        // The no-argument Handler constructor binds mHandler to the Looper of the thread that
        // constructs this fragment, so handleMessage runs on that thread.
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
                    myRefound2Listview.onRefreshComplete();
                    //设置Pulllistview显示
                    myRefound2Listview.setVisibility(View.VISIBLE);
                    //隐藏空的反馈界面
                    myRefoundInto.setVisibility(View.GONE);
                    break;
                //加载更多时追加数据
                case TRANS_SUCCESS2:
                    //追加到之前的集合
                    mListRecode.addAll((List<TransactionBean.DataBean>) msg.obj);
                    //设置新数据给列表用于显示
                    reFoundRecodeListAdapter.setData(mListRecode);
                    //加载完成
                    myRefound2Listview.onRefreshComplete();
                    //设置Pulllistview显示
                    myRefound2Listview.setVisibility(View.VISIBLE);
                    //隐藏空的反馈界面
                    myRefoundInto.setVisibility(View.GONE);
                    break;
                //空界面处理
                case TRANS_FALIS:
                    // total must be null, "" or a decimal integer. TextUtils.isEmpty catches null
                    // and "", and then nothing changes, not even the pull indicator. A non-numeric
                    // string makes parseInt throw NumberFormatException. Example: "25" ends the
                    // refresh and keeps the list visible, while "0" hides the list and shows
                    // myRefoundInto.
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        int i = Integer.parseInt(total);
                        if (i > 0) {
                            myRefound2Listview.onRefreshComplete();
                            //设置Pulllistview显示
                            myRefound2Listview.setVisibility(View.VISIBLE);
                            //隐藏空的反馈界面
                            myRefoundInto.setVisibility(View.GONE);
                        } else {
                            myRefound2Listview.onRefreshComplete();
                            //设置Pulllistview隐藏
                            myRefound2Listview.setVisibility(View.GONE);
                            //显示空的反馈界面
                            myRefoundInto.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };



    private void getMoney(int val){
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("access_token",access_token);
        // Example: a TRANS_SUCCESS call always sends "1", while after two pull-ups page is 3 and a
        // TRANS_SUCCESS2 call sends "3". row asks for 10 items per page, and type is fixed at "2"
        // here.
        map.put("page",val==TRANS_SUCCESS?"1":String.valueOf(page));
        map.put("row","10");
        map.put("type","2");
        // Request to the transaction service's get_transaction_list method; it carries mHandler
        // and val, and handleMessage branches on that message type.
        ReFoundMoneyInfo reFoundMoneyInfo = new ReFoundMoneyInfo("http://203.0.113.10/api/transaction?wsdl", "http://api.example/", "get_transaction_list",map,mHandler,val);
        reFoundMoneyInfo.getReFoundMoneyInfo();
    }

}
