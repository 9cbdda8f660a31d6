/*
 * Lists school news articles in an XRecyclerView with refresh and load-more, and opens a detail
 * screen when an item is tapped. initView reads the stored tokens, starts a token-refresh request
 * and asks for the first page. It then sets up the layout manager, the adapter, the loading
 * listener and the item click listener. getMesage sends each page request with mHandler and a
 * message type. handleMessage replaces the list for MSG_SCHOOL, appends for MSG_SCHOOL2 and uses a
 * total count for MSG_FALL. The page counter is shared by the loading listener and getMesage.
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

import com.torriren.familys.R;
import com.torriren.familys.activity.MyMessageDetailsActivity;
import com.torriren.familys.adapter.MySchoolRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.MessageBean;
import com.torriren.familys.thred.MyMsgSchoolInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园信息界面
 */

public class MySchoolMsgFragment extends Base2Fragment {
    private XRecyclerView myMessageSchoolRecycler;
    private LinearLayoutManager myMessageManager;
    private MySchoolRecyclerAdapter myMessageRecyclerAdapter;
    private ImageView myMessageSchoolEmpty;
    //消息类型
    private static final int MSG_SCHOOL = 1;
    /**
     * Values of Message.what: MSG_SCHOOL for a first-page reply, MSG_SCHOOL2 for an appended page,
     * and MSG_FALL for a reply whose obj is a total count as a String.
     */
    private static final int MSG_SCHOOL2 = 2;
    private static final int MSG_FALL = 3;

    //token
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * Next page for load-more; it is reset to 1 on refresh and incremented before each load-more
     * request.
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

        myMessageSchoolRecycler = (XRecyclerView) view.findViewById(R.id.my_message_school_recycler);
        myMessageSchoolEmpty = (ImageView) view.findViewById(R.id.my_message_school_empty);
        //读取保存的token
        access_token = (String) SPUtils.get(getContext(), "access_token", "");
        // Missing keys read as "" through the SPUtils default, and the casts assume Strings were
        // stored.
        refresh_token = (String) SPUtils.get(getContext(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getContext(), "expires_in", "");
        //刷新token
        SimpleArrayMap<String, String> paramMap = new ArrayMap<>();
        paramMap.put("refresh_token", refresh_token);

        // Started just before the first page request, which uses the access_token already read
        // from storage.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", paramMap);
        upAccessTokenInfo.getUpAccessTokenInfo();

        // This first page request is issued before the adapter and listeners below are set.
        // handleMessage calls myMessageRecyclerAdapter without a null check.
        getMesage(MSG_SCHOOL);
        //添加适配器
        myMessageRecyclerAdapter = new MySchoolRecyclerAdapter(getContext());
        //设置布局管理
        myMessageManager = new LinearLayoutManager(getContext());
        //设置垂直方向
        myMessageManager.setOrientation(LinearLayoutManager.VERTICAL);

        // A vertical LinearLayoutManager lays the items out as a single scrolling column.
        myMessageSchoolRecycler.setLayoutManager(myMessageManager);
        myMessageSchoolRecycler.setAdapter(myMessageRecyclerAdapter);
        //XRecyclerView
        myMessageSchoolRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // MSG_SCHOOL makes getMesage send "1" whatever page holds, and the reply replaces
                // the list.
                page = 1;
                //处理
                getMesage(MSG_SCHOOL);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so the first load-more after a refresh asks for
                // page 2.
                page++;
                //获取更多的数据
                getMesage(MSG_SCHOOL2);
            }
        });

        //子项的点击事件
        myMessageRecyclerAdapter.setMessRecyclerViewItemClickListener(new MySchoolRecyclerAdapter.OnMessRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MessageBean.DataBean dataBean) {
                //传递Id
                String id = dataBean.getId();
                // The tapped item's id is the only extra, under the key "id".
                Intent intent = new Intent(getContext(), MyMessageDetailsActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

    }

    private Handler mHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it is bound to the Looper of the
        // thread that constructs this fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCHOOL:
                    // Keeps the list object from msg.obj itself, so later MSG_SCHOOL2 replies
                    // append into that same object.
                    messageBeanList = (List<MessageBean.DataBean>) msg.obj;
                    myMessageRecyclerAdapter.setData(messageBeanList);
                    myMessageRecyclerAdapter.notifyDataSetChanged();
                    //设置空界面隐藏
                    myMessageSchoolEmpty.setVisibility(View.GONE);
                    myMessageSchoolRecycler.setVisibility(View.VISIBLE);
                    myMessageSchoolRecycler.refreshComplete();
                    break;
                case MSG_SCHOOL2:
                    //追加到之前的集合
                    messageBeanList.addAll((List<MessageBean.DataBean>) msg.obj);
                    myMessageRecyclerAdapter.setData(messageBeanList);
                    myMessageRecyclerAdapter.notifyDataSetChanged();
                    //设置空界面隐藏
                    myMessageSchoolEmpty.setVisibility(View.GONE);
                    myMessageSchoolRecycler.setVisibility(View.VISIBLE);
                    myMessageSchoolRecycler.refreshComplete();
                    break;
                case MSG_FALL:
                    // total must be null, "" or a decimal integer; empty input changes nothing,
                    // and a non-numeric string makes parseInt throw NumberFormatException. A
                    // positive count only calls refreshComplete and keeps the current visibility.
                    // Zero or less, as with "0", shows myMessageSchoolEmpty and hides the recycler
                    // without calling refreshComplete.
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        int i = Integer.parseInt(total);
                        if (i > 0) {
                            myMessageSchoolRecycler.refreshComplete();
                        } else {
                            //设置空界面显示
                            myMessageSchoolEmpty.setVisibility(View.VISIBLE);
                            myMessageSchoolRecycler.setVisibility(View.GONE);

                        }
                    }
                    break;


            }
        }
    };
    //消息的对象
    private List<MessageBean.DataBean> messageBeanList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_school_msg;
    }


    //请求数据
    private void getMesage(int val) {
        SimpleArrayMap<String, String> paramMap = new ArrayMap<>();
        paramMap.put("access_token", access_token);
        paramMap.put("row", "10");
        // Example: after a refresh and then two load-mores page is 3, so an MSG_SCHOOL2 call sends
        // "3", while any MSG_SCHOOL call sends "1". row is 10 per page and cate is fixed at
        // "news".
        paramMap.put("page", val == MSG_SCHOOL ? "1" : String.valueOf(page));
        paramMap.put("cate", "news");
        //获取信息
        MyMsgSchoolInfo myMsgSchoolInfo = new MyMsgSchoolInfo("http://203.0.113.10/api/article?wsdl", "http://api.example/", "query_article", paramMap, mHandler, val);
        myMsgSchoolInfo.getMyMsgSchoolInfo();
    }
}
