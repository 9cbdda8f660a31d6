/*
 * Shows the list of items the user has lent out, loaded ten rows at a time from a remote service.
 * initView reads the stored tokens, starts a token refresh, and requests the first page if the
 * device is online. Pull-to-refresh asks for page 1 again, and load-more increments `page`.
 * getBorrowLoad hands `mHandler` and a tag to BorrowLoadInfo. The handler then switches on the
 * message's `what`: STAR_SUCCESS replaces the list and adapter, STAR_SUCCESS2 appends to them, and
 * STAR_FAIL carries a total count that decides whether the empty-state image replaces the list.
 * The append path relies on a first-page result having been handled earlier, so that `readList`,
 * the adapter and the layout manager already exist.
 */
package com.torriren.familys.fragment;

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
import com.torriren.familys.adapter.MyBorrowLoadAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.ReadBean;
import com.torriren.familys.thred.BorrowLoadInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.NetUtil;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

/*
 * 个人中心--我借出的
 */
public class MyBorrowLoadFragment extends Base2Fragment {


    /**
     * These codes serve both as the tag passed with each request and as the `msg.what` values the
     * handler switches on.
     */
    private static final int STAR_SUCCESS = 1;//成功
    private static final int STAR_FAIL = 2;//失败
    private static final int STAR_SUCCESS2 = 3;//成功
    private XRecyclerView myBorrowLoadRecycler;
    private List<ReadBean.DataBean> readList;
    private MyBorrowLoadAdapter myBorrowLoadAdapter;
    private LinearLayoutManager myBorrowLoadManager;
    private ImageView myLoadTv;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    /**
     * One-based page counter for load-more. For example, after two load-more calls it is 3, so the
     * request sends page "3".
     */
    private int page=1;
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        myBorrowLoadRecycler = (XRecyclerView) view.findViewById(R.id.my_borrow_load_recycler);
        myLoadTv = (ImageView) view.findViewById(R.id.my_load_tv);

        // Each value is read from shared preferences with an empty-string default, so a missing
        // token is sent to the server as "".
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getActivity(), "expires_in", "");

        //刷新token
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);
        // The refresh request is started here, but the list request below uses the `access_token`
        // already read above, not any value produced by this refresh.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.1/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        if (NetUtil.isNetConnected(getActivity())) {
            // The first page is fetched only when the connectivity check passes; otherwise the
            // user sees a toast and the list stays empty.
            getBorrowLoad(STAR_SUCCESS);
        } else {
            Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
        }
        myBorrowLoadRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting here keeps later load-more calls counting from page 1. The
                // STAR_SUCCESS request itself always sends page "1" regardless.
                page=1;
                if (NetUtil.isNetConnected(getActivity())) {
                    getBorrowLoad(STAR_SUCCESS);
                } else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadMore() {
                // The counter is incremented before the request so that the next unseen page is
                // asked for. If the device is offline, the counter still advances even though no
                // request goes out.
                page++;
                if (NetUtil.isNetConnected(getActivity())) {
                    getBorrowLoad(STAR_SUCCESS2);
                } else {
                    Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //我借出的
    private void getBorrowLoad(int tag){
        SimpleArrayMap<String, String> loadParam = new ArrayMap<>();
        loadParam.put("access_token", access_token);
        // The state filter is fixed at "1" and the page size at 10 rows. The keyword is sent
        // empty.
        loadParam.put("state", "1");
        loadParam.put("row", "10");
        // A STAR_SUCCESS tag always asks for page "1"; any other tag sends the current counter, so
        // a load-more with page 2 sends "2".
        loadParam.put("page", tag==STAR_SUCCESS?"1":String.valueOf(page));
        loadParam.put("keyword", "");
        BorrowLoadInfo borrowLoadInfo = new BorrowLoadInfo("http://203.0.113.1/api/lend?wsdl", "http://api.example/", "lend_list", loadParam,mHandler,tag,getContext());
        borrowLoadInfo.getBorrowLoadInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_borrow_load;
    }

    /**
     * Built with the no-argument Handler constructor, so it processes messages on the looper of
     * the thread that constructs the fragment.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case STAR_SUCCESS:
                    // A first-page result replaces the whole list and builds a new adapter around
                    // it, discarding anything appended before.
                    readList = (List<ReadBean.DataBean>) msg.obj;
                    //适配器
                    myBorrowLoadAdapter = new MyBorrowLoadAdapter(readList,getContext());
                    myBorrowLoadAdapter.notifyDataSetChanged();
                    //刷新消失
                    if(myBorrowLoadRecycler!=null){
                        myBorrowLoadRecycler.refreshComplete();
                    }
                    //布局管理器
                    myBorrowLoadManager = new LinearLayoutManager(getContext());
                    //设置布局管理器
                    myBorrowLoadManager.setOrientation(LinearLayoutManager.VERTICAL);
                    //设置适配器
                    if(myBorrowLoadRecycler!=null){
                        myBorrowLoadRecycler.setLayoutManager(myBorrowLoadManager);
                        myBorrowLoadRecycler.setAdapter(myBorrowLoadAdapter);
                    }
                    break;
                case STAR_FAIL:
                    // Here the payload is a total-count string, not a list. Integer.parseInt
                    // throws NumberFormatException if the text is not an integer, and an empty or
                    // null total leaves the views unchanged.
                    String total = (String)msg.obj;
                    if(NetUtil.isNetConnected(getActivity())){
                        if(!TextUtils.isEmpty(total)){
                            int allTotal = Integer.parseInt(total);
                            // A positive total only ends the refresh spinner. A total of 0 or less
                            // hides the list and shows the empty-state image instead.
                            if(allTotal>0){
                                if(myBorrowLoadRecycler!=null){
                                    myBorrowLoadRecycler.refreshComplete();
                                }
                            }else {
                                if(myBorrowLoadRecycler!=null){
                                    myBorrowLoadRecycler.setVisibility(View.GONE);
                                }
                                if(myLoadTv!=null){
                                    myLoadTv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }else {
                        Toast.makeText(getActivity(), "您的网络出现问题了哦！请检查您的网络！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case STAR_SUCCESS2:
                    // The new page is appended to the existing list that the current adapter
                    // already wraps, so notifying that adapter is enough to show the extra rows.
                    readList.addAll((List<ReadBean.DataBean>) msg.obj);
                    //适配器
                    myBorrowLoadAdapter.notifyDataSetChanged();
                    //刷新消失
                    if(myBorrowLoadRecycler!=null){
                        myBorrowLoadRecycler.refreshComplete();
                    }
                    //设置布局管理器
                    myBorrowLoadManager.setOrientation(LinearLayoutManager.VERTICAL);
                    if(myBorrowLoadRecycler!=null){
                        myBorrowLoadRecycler.setLayoutManager(myBorrowLoadManager);
                    }
                    break;
            }
        }
    };
}
