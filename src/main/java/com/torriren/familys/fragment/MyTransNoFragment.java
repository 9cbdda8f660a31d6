/*
 * Shows a pull-to-refresh list of the signed-in user's transaction records of type 3, requested
 * ten rows at a time. initView reads the stored tokens, fires a token refresh, requests the first
 * page and wires the two pull gestures: pulling down reloads page 1 and pulling up asks for the
 * next page. Results come back through mHandler, and the message code decides whether the list is
 * replaced, appended to, or swapped for the empty image based on a reported total. The page field
 * is the paging state that the listeners and getMoneyTwo share.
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

public class MyTransNoFragment extends Base2Fragment {

    private PullToRefreshListView myTransPullNoList;
    private ImageView myTransNoImg;
    private static final int TRANS_SUCCESS=1;
    private static final int TRANS_FALIS=2;
    private static final int TRANS_SUCCESS2=3;
    private String access_token="";
    private String refresh_token="";
    private String expires_in="";
    /**
     * Holds the records shown; a first-page result replaces this reference with the received list,
     * and later pages are appended into that same list object.
     */
    private List<TransactionBean.DataBean> mListRecode = new ArrayList<>();
    private ReFoundRecodeListAdapter reFoundRecodeListAdapter;
    /**
     * Last page requested. Pull-down resets it to 1 and each pull-up increments it before
     * requesting, so after two pull-ups it is 3.
     */
    private int page=1;
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what matches the source code passed to TransationInfo, so the code chosen in
            // getMoneyTwo decides how the result is merged here.
            switch (msg.what){
                case TRANS_SUCCESS:
                    //请求到数据走这里
                    mListRecode = (List<TransactionBean.DataBean>) msg.obj;
                    reFoundRecodeListAdapter.setData(mListRecode);
                    if(myTransPullNoList!=null){
                        myTransPullNoList.onRefreshComplete();
                        myTransPullNoList.setVisibility(View.VISIBLE);
                    }
                    if(myTransNoImg!=null){
                        myTransNoImg.setVisibility(View.GONE);
                    }
                    break;
                case TRANS_SUCCESS2:
                    //请求到数据走这里
                    List<TransactionBean.DataBean>addList = (List<TransactionBean.DataBean>) msg.obj;
                    mListRecode.addAll(addList);
                    reFoundRecodeListAdapter.setData(mListRecode);
                    if(myTransPullNoList!=null){
                        myTransPullNoList.onRefreshComplete();
                        myTransPullNoList.setVisibility(View.VISIBLE);
                    }
                    if(myTransNoImg!=null){
                        myTransNoImg.setVisibility(View.GONE);
                    }
                    break;
                // Here msg.obj is a total count as a string. A positive count keeps the list
                // visible, zero or less shows the empty image instead, and an empty string changes
                // nothing. A non-numeric string would throw from parseInt.
                case TRANS_FALIS:
                    // 根据返回的总数切换列表与空提示
                    String total = (String) msg.obj;
                    if(!TextUtils.isEmpty(total)){
                        int i = Integer.parseInt(total);
                        if(i>0){
                            if(myTransPullNoList!=null){
                                myTransPullNoList.onRefreshComplete();
                                myTransPullNoList.setVisibility(View.VISIBLE);
                            }
                            if(myTransNoImg!=null){
                                myTransNoImg.setVisibility(View.GONE);
                            }
                        }else {
                            if(myTransPullNoList!=null){
                                myTransPullNoList.setVisibility(View.GONE);
                            }
                            if(myTransNoImg!=null){
                                myTransNoImg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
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
    public void initView(View view) {
      myTransPullNoList = (PullToRefreshListView)view.findViewById(R.id.my_trans_pull_no_list);
        myTransNoImg = (ImageView)view.findViewById(R.id.my_trans_no_img);

        // Tokens come from shared preferences with empty strings as defaults, so a missing token
        // is sent as an empty value rather than null.
        access_token= (String) SPUtils.get(getActivity(),"access_token","");
        refresh_token= (String) SPUtils.get(getActivity(),"refresh_token","");
        expires_in= (String) SPUtils.get(getActivity(),"expires_in","");
        SimpleArrayMap<String,String>mMapAc=new ArrayMap<>();
        mMapAc.put("refresh_token",refresh_token);
        // No handler is passed to this refresh, so nothing here waits for it; the transaction
        // request below uses the access token already read above.
        UpAccessTokenInfo upAccessTokenInfo=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",mMapAc);
        upAccessTokenInfo.getUpAccessTokenInfo();

        getMoneyTwo(TRANS_SUCCESS);

      reFoundRecodeListAdapter = new ReFoundRecodeListAdapter();

      myTransPullNoList.setAdapter(reFoundRecodeListAdapter);

      // BOTH enables pull-down and pull-up, which map to the two listener callbacks below.
      myTransPullNoList.setMode(PullToRefreshBase.Mode.BOTH);

      myTransPullNoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
          @Override
          public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
              page=1;
              getMoneyTwo(TRANS_SUCCESS);
          }

          @Override
          public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
              // The increment comes before the request so the next page is fetched; with page at
              // 1, a pull-up asks for page 2 and appends it through TRANS_SUCCESS2.
              page++;
              getMoneyTwo(TRANS_SUCCESS2);
          }
      });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_trans_no;
    }

    /**
     * source is both the message code handed to mHandler and the paging switch: TRANS_SUCCESS
     * always requests page 1, and any other code uses the current page field.
     */
    private void getMoneyTwo(int source) {
        SimpleArrayMap<String,String>mMapTran=new ArrayMap<>();

        mMapTran.put("access_token",access_token);

        mMapTran.put("page",source==TRANS_SUCCESS?"1":String.valueOf(page));

        // row sets how many records are asked for per page and type selects which records; both
        // are fixed strings for this screen.
        mMapTran.put("row","10");

        mMapTran.put("type","3");

        TransationInfo transationInfo=new TransationInfo("http://203.0.113.10/api/transaction?wsdl","http://api.example/","get_transaction_list",mMapTran,mHandler,source);

        transationInfo.getTransationInfo();
    }
}
