/*
 * Shows a paged list of transaction records of one fixed type in a PullToRefreshListView that can
 * be pulled both ways. initView reads the stored tokens, starts a token refresh request and asks
 * for page 1 through getDetail, then sets the adapter and the refresh listener. getDetail starts
 * ReFoundMoneyInfo with mHandler and a request code. The handler replaces rows on TRANS_SUCCESS
 * and appends on TRANS_SUCCESS2. On TRANS_FALIS it reads a total string to choose between
 * finishing the refresh and showing the empty image myRecordeMs. The refresh listener writes page
 * and getDetail reads it.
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

public class MyRecodeFragment extends Base2Fragment {
    /**
     * Request codes shared by getDetail and the handler: 1 replaces the rows and 3 appends them.
     * In case 2, obj is a total string.
     */
    private static final int TRANS_SUCCESS = 1;
    private static final int TRANS_FALIS = 2;
    private static final int TRANS_SUCCESS2 = 3;
    //下拉刷新页面
    private PullToRefreshListView myRecordeListciew;
    private ReFoundRecodeListAdapter reFoundRecodeListAdapter;
    private String access_token = "";
    private String refresh_token = "";
    private String expires_in = "";
    private ImageView myRecordeMs;
    private int page = 1;
    /**
     * Rows handed to the adapter. A first-page reply replaces this list, and a later-page reply
     * appends to it.
     */
    private List<TransactionBean.DataBean> mListRecode = new ArrayList<>();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TRANS_SUCCESS:

                    // Replacing the reference drops every earlier page after a pull-down.
                    mListRecode = (List<TransactionBean.DataBean>) msg.obj;
                    reFoundRecodeListAdapter.setData(mListRecode);
                    myRecordeListciew.onRefreshComplete();
                    myRecordeListciew.setVisibility(View.VISIBLE);
                    myRecordeMs.setVisibility(View.GONE);

                    break;
                case TRANS_FALIS:
                    String total = (String) msg.obj;

                    // Null or empty total does nothing. A positive total finishes the refresh and
                    // keeps the list visible; zero or less hides the list and shows myRecordeMs.
                    // Example: "0" leaves only the image.
                    if (!TextUtils.isEmpty(total)) {
                        int i = Integer.parseInt(total);
                        if (i > 0) {
                            myRecordeListciew.onRefreshComplete();
                            myRecordeListciew.setVisibility(View.VISIBLE);
                            myRecordeMs.setVisibility(View.GONE);

                        } else {
                            myRecordeListciew.setVisibility(View.GONE);
                            myRecordeMs.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case TRANS_SUCCESS2:
                    // Pull-up rows are added after the rows already held, so the pages stay in
                    // order.
                    mListRecode.addAll((List<TransactionBean.DataBean>) msg.obj);
                    reFoundRecodeListAdapter.setData(mListRecode);
                    myRecordeListciew.onRefreshComplete();
                    myRecordeListciew.setVisibility(View.VISIBLE);
                    myRecordeMs.setVisibility(View.GONE);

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
        return R.layout.fragment_my_recode;
    }

    @Override
    public void initView(View view) {

        myRecordeListciew = (PullToRefreshListView) view.findViewById(R.id.my_recorde_listciew);
        myRecordeMs = (ImageView) view.findViewById(R.id.my_recorde_ms);

        //获取SharedPreferences 中AccessToken和RefreshToekn
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getActivity(), "expires_in", "");
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        // Only refresh_token is sent. access_token keeps the value read above for every getDetail
        // call.
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();

        getDetail(TRANS_SUCCESS);

        reFoundRecodeListAdapter = new ReFoundRecodeListAdapter();
        //设置适配
        myRecordeListciew.setAdapter(reFoundRecodeListAdapter);
        // BOTH turns on both gestures: pull-down is handled as a page-1 reload and pull-up as the
        // next page.
        myRecordeListciew.setMode(PullToRefreshBase.Mode.BOTH);
        myRecordeListciew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDetail(TRANS_SUCCESS);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request, so after a reload the first pull-up asks for page 2.
                page = page + 1;

                getDetail(TRANS_SUCCESS2);
            }
        });
    }

    //获取网络明细借口

    private void getDetail(int source) {
        SimpleArrayMap<String, String> detailParam = new ArrayMap<>();
        detailParam.put("access_token", access_token);
        // TRANS_SUCCESS always sends "1"; TRANS_SUCCESS2 sends the current page. Example: page=4
        // sends "4" with row "10".
        detailParam.put("page", source == TRANS_SUCCESS ? "1" : String.valueOf(page));
        detailParam.put("row", "10");
        detailParam.put("type", "4");
        // source goes along with mHandler, and its value matches the handler case that either
        // replaces or appends the rows.
        ReFoundMoneyInfo RecodeInfo = new ReFoundMoneyInfo("http://203.0.113.10/api/transaction?wsdl", "http://api.example/", "get_transaction_list", detailParam, mHandler, source);
        RecodeInfo.getReFoundMoneyInfo();
    }
}
