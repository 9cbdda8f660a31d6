/*
 * Shows a borrowing leaderboard as a list, with a header card for the current member. initView
 * binds the views, inflates the header into the XRecyclerView, reads the stored tokens, starts a
 * token refresh through UpAccessTokenInfo and then calls getCountry. getCountry hands the request
 * parameters and mHandler to CountryInfo. Results come back as Messages to mHandler, which builds
 * the list adapter from the returned data and fills the header from the member part of the bean.
 * The token fields are shared between initView and getCountry, so getCountry must run after they
 * are read.
 */
package com.torriren.familys.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torriren.familys.R;
import com.torriren.familys.adapter.PhotoBooksReadStarListAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.ReadStarBean;
import com.torriren.familys.thred.CountryInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.GlideCircleTransform;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.divider.RecyclerViewDecoration;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

public class CountryFragment extends Base2Fragment {
    private XRecyclerView myCountryRecycler;
    private TextView myCountryTv;
    private TextView starHeader;
    private ImageView headerTitle;
    private TextView headerName;
    private TextView readCount;
    /**
     * The one message code mHandler acts on; a Message with any other what value is ignored.
     */
    private static final int STAR_CODE=1;
    private String access_token="";
    private String refresh_token="";
    private String expires_in="";
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        myCountryRecycler = (XRecyclerView) view.findViewById(R.id.my_country_recycler);
        myCountryTv = (TextView) view.findViewById(R.id.my_country_tv);
        //头部的View
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.photo_book_read_star_hear, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        starHeader = (TextView) inflate.findViewById(R.id.photo_books_star_header);
        headerTitle = (ImageView) inflate.findViewById(R.id.photo_books_star_header_title);
        headerName = (TextView) inflate.findViewById(R.id.photo_books_star_header_tv_name);
        readCount = (TextView) inflate.findViewById(R.id.photo_books_header_star);
        myCountryRecycler.addHeaderView(inflate);
        // Pull-to-refresh is off, so getCountry runs only from initView.
        myCountryRecycler.setPullRefreshEnabled(false);
        myCountryRecycler.addItemDecoration(new RecyclerViewDecoration(getActivity(), 0,2,ContextCompat.getColor(getActivity(),R.color.grid_divider_coclor)));
        //获取token信息
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        expires_in = (String) SPUtils.get(getActivity(), "expires_in", "");
        //更新token令牌，刷新
        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token",refresh_token);
        UpAccessTokenInfo upAccessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl","http://api.example/","refresh_token",upAccessParam);
        upAccessTokenInfo.getUpAccessTokenInfo();
        getCountry();
    }
    /**
     * The Handler uses the looper of the thread that constructs the fragment and receives results
     * passed to CountryInfo.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the fragment has left its activity, because the
            // toast-free view updates and Glide below need a live activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case STAR_CODE:
                    ReadStarBean data = (ReadStarBean) msg.obj;
                    List<ReadStarBean.DataBean> dataBeanList = data.getData();
                    // A new adapter and layout manager are built for each message, replacing what
                    // the list showed before; the null check covers a result arriving when the
                    // list was never bound.
                    PhotoBooksReadStarListAdapter photoBooksReadStarListAdapter = new PhotoBooksReadStarListAdapter(dataBeanList, getContext());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    if (myCountryRecycler!=null){
                        myCountryRecycler.setLayoutManager(linearLayoutManager);
                        myCountryRecycler.setAdapter(photoBooksReadStarListAdapter);
                    }
                    // A missing member part means no one is logged in, so the header falls back to
                    // a no-ranking text and a zero count.
                    ReadStarBean.MyBean my = data.getMy();
                    //若登陆了会员，显示会员信息
                    if (my!=null){
                        //当前会员星级排行
                        String rank = my.getRank();
                        starHeader.setText(rank);
                        //当前会员名称
                        headerName.setText(my.getChild_name());
                        String avatar = my.getAvatar();
                        // A null or empty avatar shows the bundled girl image; otherwise the
                        // relative path is appended to the app host and drawn as a circle by
                        // GlideCircleTransform.
                        if (!TextUtils.isEmpty(avatar)) {
                            String url = "http://app.example/" + avatar;
                            Glide.with(getActivity()).load(url).transform(new GlideCircleTransform(getActivity())).into(headerTitle);
                        } else {
                            headerTitle.setImageResource(R.mipmap.girl);
                        }
                        //当前会员借阅次数
                        String lend_count = "借阅次数:" + my.getLend_count();
                        readCount.setText(lend_count);
                    }else {
                        //若未登陆会员
                        //当前会员名称
                        headerName.setText("暂无借阅排名");
                        //当前会员借阅次数
                        String lend_count = "借阅次数:0" ;
                        readCount.setText(lend_count);
                    }
                    break;
            }
        }
    };
    //获绘本借阅排行榜方法
    private void getCountry() {
        SimpleArrayMap<String, String> starParam = new SimpleArrayMap<>();
        // Requests page 1 with 10 rows and type 2; an empty access_token is still sent as-is.
        starParam.put("access_token", access_token);
        starParam.put("type", "2");
        starParam.put("row", "10");
        starParam.put("page", "1");
        CountryInfo starInfo = new CountryInfo("http://203.0.113.10/api/lend?wsdl", "http://api.example/", "lend_statistic", starParam, mHandler);
        starInfo.getCountryInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_country;
    }
}
