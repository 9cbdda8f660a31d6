/*
 * Shows a paged list of messages in the "system" category, with pull-down refresh and load-more.
 * initView reads the stored tokens, starts a token refresh request, then asks for page 1 through
 * getMesage. getMesage hands its parameters, mHandler and a request code to MyMsgSchoolInfo.
 * Replies come back through mHandler: MSG_SCHOOL replaces the rows, MSG_SCHOOL2 appends to them,
 * and MSG_FALL carries a total string that decides between stopping the spinner and showing the
 * empty image. The page field is set or advanced by the loading listener and read by getMesage.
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

import java.util.List;

public class MyMessSetFragment extends Base2Fragment {
    /**
     * Request codes shared by getMesage and the handler: 1 replaces the rows and 2 appends them.
     * In case 3, obj is a total string rather than rows.
     */
    private static final int MSG_SCHOOL = 1;
    private static final int MSG_SCHOOL2 = 2;
    private static final int MSG_FALL = 3;

    private XRecyclerView myMessageSetRecycler;
    private MySchoolRecyclerAdapter myMessageRecyclerAdapter;
    private LinearLayoutManager myMessageManager;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    private ImageView myMessageSetEmpty;
    /**
     * Next page for load-more: reset to 1 on refresh and raised by one before each load-more
     * request.
     */
    private int page=1;
    /**
     * Rows currently shown. A first-page reply replaces this list and a load-more reply grows it,
     * and the whole list is then handed to the adapter.
     */
    private List<MessageBean.DataBean> messageBeanList;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment, and the list and view updates run there.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCHOOL:
                    // A first-page reply replaces the reference with the delivered list, so rows
                    // from earlier pages are dropped.
                    messageBeanList = (List<MessageBean.DataBean>) msg.obj;
                    myMessageRecyclerAdapter.setData(messageBeanList);
                    myMessageRecyclerAdapter.notifyDataSetChanged();
                    if (myMessageSetEmpty!=null){
                        myMessageSetEmpty.setVisibility(View.GONE);
                    }
                    if (myMessageSetRecycler!=null){
                        myMessageSetRecycler.setVisibility(View.VISIBLE);
                        myMessageSetRecycler.refreshComplete();
                    }

                    break;
                case MSG_SCHOOL2:
                    // Appends in place to the list left by the last replace, so the new rows
                    // follow the pages already shown.
                    messageBeanList.addAll((List<MessageBean.DataBean>) msg.obj);
                    myMessageRecyclerAdapter.setData(messageBeanList);
                    myMessageRecyclerAdapter.notifyDataSetChanged();
                    if (myMessageSetEmpty!=null){
                        myMessageSetEmpty.setVisibility(View.GONE);
                    }
                    if (myMessageSetRecycler!=null){
                        myMessageSetRecycler.setVisibility(View.VISIBLE);
                        myMessageSetRecycler.refreshComplete();
                    }

                    break;
                case MSG_FALL:
                    String total = (String) msg.obj;
                    // A null or empty total does nothing. Otherwise it is parsed: a positive total
                    // only stops the refresh indicator and keeps the current rows, while zero or
                    // less swaps the list for the empty image. Example: total "0" hides
                    // myMessageSetRecycler and shows myMessageSetEmpty.
                    if (!TextUtils.isEmpty(total)){
                        int i = Integer.parseInt(total);
                        if (i>0){
                            if (myMessageSetRecycler!=null){
                                myMessageSetRecycler.refreshComplete();
                            }
                        }else {
                            if (myMessageSetEmpty!=null){
                                myMessageSetEmpty.setVisibility(View.VISIBLE);
                            }
                            if (myMessageSetRecycler!=null){
                                myMessageSetRecycler.setVisibility(View.GONE);
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_mess_set;
    }

    @Override
    public void initView(View view) {
        myMessageSetRecycler = (XRecyclerView) view.findViewById(R.id.my_message_set_recycler);
        myMessageSetEmpty = (ImageView) view.findViewById(R.id.my_message_set_empty);

        //获取SharedPreferences 中AccessToken和RefreshToekn
        access_token = (String) SPUtils.get(getContext(), "access_token", "");
        refresh_token = (String) SPUtils.get(getContext(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getContext(), "expires_in", "");

        // Only refresh_token goes into the refresh request. access_token keeps the value just
        // read, and every later getMesage call sends it.
        SimpleArrayMap<String,String> upAccessParam=new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);
        UpAccessTokenInfo upAccessTokenInfo=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        //查询系统消息
        getMesage(MSG_SCHOOL);

        //适配器
        myMessageRecyclerAdapter=new MySchoolRecyclerAdapter(getContext());
        //布局
        myMessageManager = new LinearLayoutManager(getContext());
        myMessageManager.setOrientation(LinearLayoutManager.VERTICAL);
        myMessageSetRecycler.setLayoutManager(myMessageManager);
        //设置适配器
        myMessageSetRecycler.setAdapter(myMessageRecyclerAdapter);
        myMessageSetRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down resets paging, so the next load-more asks for page 2.
                page=1;
                getMesage(MSG_SCHOOL);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so after a refresh the first load-more sends
                // page 2 and the second sends page 3.
                page++;
                getMesage(MSG_SCHOOL2);
            }
        });
        //刷新
        myMessageSetRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page=1;
                getMesage(MSG_SCHOOL);
            }

            @Override
            public void onLoadMore() {
                page++;
                getMesage(MSG_SCHOOL2);

            }
        });
        //点击事件
        myMessageRecyclerAdapter.setMessRecyclerViewItemClickListener(new MySchoolRecyclerAdapter.OnMessRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MessageBean.DataBean messageBean) {
                // Only the tapped row's id is passed on, as the string extra "id".
                String id = messageBean.getId();
                Intent intent = new Intent(getContext(), MyMessageDetailsActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);

            }
        });
    }

    //方法获取系统信息
    private void getMesage(int source) {
        // A fresh map per call, so no parameter from an earlier request carries over.
        SimpleArrayMap<String,String> messageParam=new ArrayMap<>();
        messageParam.put("access_token",access_token);
        messageParam.put("row","10");
        // A first-page request always sends "1", whatever page holds; any other source sends the
        // current page. Example: page=3 with MSG_SCHOOL2 sends page "3", row "10", cate "system".
        messageParam.put("page",source==MSG_SCHOOL?"1": String.valueOf(page));
        messageParam.put("cate","system");
        // source travels with mHandler, and its value matches the handler case that either
        // replaces or appends the delivered rows.
        MyMsgSchoolInfo myMsgSchoolInfo=new MyMsgSchoolInfo("http://203.0.113.10/api/article?wsdl","http://api.example/","query_article",messageParam,mHandler,source);
        myMsgSchoolInfo.getMyMsgSchoolInfo();
    }
}
