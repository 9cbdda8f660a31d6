/*
 * Sets up a list of reading items and chains two account requests. initView reads the stored
 * tokens, requests the user's info with the access token, and fills an XRecyclerView with four
 * fixed text rows numbered 0 to 3. When mHandler receives USER_SUCCESS, getAccess sends a token
 * refresh with the stored refresh token, so the refresh only follows a successful user lookup.
 */
package com.torriren.familys.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torriren.familys.R;
import com.torriren.familys.adapter.ChoiceRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.thred.UserNameInfo;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读中
 */

public class ReadBookFragment extends Base2Fragment{

    private static final int USER_SUCCESS=13;
    private static final int USER_FAILS=14;

    private String access_token="";
    private String refresh_token="";
    private String expires_in="";
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only USER_SUCCESS is handled; any other code, including USER_FAILS, is ignored and
            // no refresh is sent.
            switch (msg.what){
                case USER_SUCCESS:
                    //请求到数据走这里
                    getAccess();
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
        // The adapter shows these four strings, built locally and not taken from the network.
        List<String>homeList=new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            homeList.add("什么也没有留下："+i);
        }
        access_token= (String) SPUtils.get(getActivity(),"access_token","");
        refresh_token= (String) SPUtils.get(getActivity(),"refresh_token","");
        expires_in= (String) SPUtils.get(getActivity(),"expires_in","");

        XRecyclerView readBookRecycler = (XRecyclerView) view.findViewById(R.id.read_book_xrecycler);

        getArguments().getInt("id");

        // Started before the adapter is attached; the list content does not depend on this
        // request.
        getPerson();

        ChoiceRecyclerAdapter choiceRecyclerAdapter=new ChoiceRecyclerAdapter();

        LinearLayoutManager manager=new LinearLayoutManager(getActivity());

        readBookRecycler.setLayoutManager(manager);

        readBookRecycler.setAdapter(choiceRecyclerAdapter);

        choiceRecyclerAdapter.setData(homeList);


    }

    private void getPerson() {
        SimpleArrayMap<String,String>mMapLog=new ArrayMap<>();

        mMapLog.put("access_token",access_token);

        UserNameInfo userNameInfo=new UserNameInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","get_user_info",mMapLog,mHandler);

        userNameInfo.getUserNameInfo();
    }

    private void getAccess() {
        SimpleArrayMap<String,String>mMapAc=new ArrayMap<>();

        mMapAc.put("refresh_token",refresh_token);

        // No handler is given, so the outcome of the refresh is not reported back to this
        // fragment.
        UpAccessTokenInfo upAccessTokenInfo=new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",mMapAc);

        upAccessTokenInfo.getUpAccessTokenInfo();
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_read_book;
    }


}
