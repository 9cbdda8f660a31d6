/*
 * Shows a borrowing-rank list, with a header that sums up the current user's own entry. initView
 * inflates that header, turns off pull-to-refresh and load-more, and reads three token values
 * through SPUtils. It then sends a token refresh request through UpAccessTokenInfo and calls
 * getHome, which asks SchoolStarInfo for the statistics using the stored access_token and
 * mHandler. When a STAR_CODE message arrives, mHandler builds an adapter from the returned
 * ReadStarBean and fills the header from its my entry, or shows a no-borrowing notice when that
 * entry is null.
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
import com.torriren.familys.thred.SchoolStarInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.GlideCircleTransform;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.divider.RecyclerViewDecoration;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class ClassFagment extends Base2Fragment {


    private XRecyclerView myClassRecycler;
    private TextView myClassTv;
    /**
     * This is the only message code mHandler acts on; any other what value is dropped.
     */
    private static final int STAR_CODE = 1;
    //请求授权
    private String access_token="";
    private String refresh_token="";
    private String expires_in="";
    private ImageView headerTitle;
    /**
     * These header views are assigned in initView and written only from mHandler, so initView must
     * run before a STAR_CODE message is handled.
     */
    private TextView readCount,headerName,starHeader,noTitleMsg;


    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        myClassRecycler = view.findViewById(R.id.my_class_recycler);
        myClassTv = view.findViewById(R.id.my_class_tv);

        // The header is inflated with the activity content view as parent but is not attached to
        // it, so it only gets layout params; addHeaderView below shows it above the rows.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.photo_book_read_star_hear, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        //显示空数据文字
        noTitleMsg = header.findViewById(R.id.photo_read_title_nomsg);
        starHeader = header.findViewById(R.id.photo_books_star_header);
        headerTitle = header.findViewById(R.id.photo_books_star_header_title);
        headerName = header.findViewById(R.id.photo_books_star_header_tv_name);
        readCount = header.findViewById(R.id.photo_books_header_star);
        myClassRecycler.addHeaderView(header);
        //显示列表
        myClassRecycler.setPullRefreshEnabled(false);
        // With both gestures off, the list holds only what a single reply delivered, and nothing
        // asks for more rows.
        myClassRecycler.setLoadingMoreEnabled(false);
        myClassRecycler.addItemDecoration(new RecyclerViewDecoration(getActivity(), 0, 2, ContextCompat.getColor(getActivity(), R.color.grid_divider_coclor)));
        //获取学校班级排名信息网络
        //授权码
        access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        //刷新授权码
        refresh_token = (String) SPUtils.get(getActivity(), "refresh_token", "");
        //过期时间
        expires_in = (String) SPUtils.get(getActivity(), "expires_in", "");
        //刷新授权码
        SimpleArrayMap<String, String> mapAccess = new ArrayMap<>();
        // The refresh request takes only refresh_token and gets no handler, so its result never
        // reaches this fragment directly.
        mapAccess.put("refresh_token", refresh_token);
        UpAccessTokenInfo accessTokenInfo = new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", mapAccess);
        accessTokenInfo.getUpAccessTokenInfo();

        // getHome runs right after the refresh call and sends the access_token value read from
        // SPUtils above, not anything the refresh produces.
        getHome();

    }

    //获取班级信息数据
    private void getHome() {
        SimpleArrayMap<String, String> classParam = new SimpleArrayMap<>();
        classParam.put("access_token", access_token);
        classParam.put("type", "0");
        classParam.put("row", "50");
        // Only page 1 is requested, with row sent as 50; because load-more is off, no later page
        // is ever asked for.
        classParam.put("page", "1");
        SchoolStarInfo schoolStarInfo = new SchoolStarInfo("http://203.0.113.10/api/lend?wsdl", "http://api.example/", "lend_statistic", classParam, mHandler);
        schoolStarInfo.getSchoolStarInfo();
    }

    /*
     * 获取班级信息数据
     * */

    private Handler mHandler = new Handler() {
        // The handler is bound to the looper of the thread that constructs the fragment, so the
        // view updates below run on that thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the fragment has left its activity, and returning here
            // keeps Glide and the adapter from being handed a missing host.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case STAR_CODE:
                    // For STAR_CODE the sender must put a ReadStarBean in obj, or this cast fails.
                    ReadStarBean readStarBean = (ReadStarBean) msg.obj;
                    List<ReadStarBean.DataBean> schoolUserBean = readStarBean.getData();
                    // Every reply builds a new adapter and layout manager, which replace whatever
                    // the list showed before.
                    PhotoBooksReadStarListAdapter photoBooksReadStarListAdapter = new PhotoBooksReadStarListAdapter(schoolUserBean, getContext());
                    LinearLayoutManager manager = new LinearLayoutManager(getContext());
                    if (myClassRecycler != null) {
                        myClassRecycler.setLayoutManager(manager);
                        myClassRecycler.setAdapter(photoBooksReadStarListAdapter);
                    }
                    //头信息
                    ReadStarBean.MyBean myBean = readStarBean.getMy();
                    if (myBean != null) {
                        starHeader.setText(myBean.getRank());
                        headerName.setText(myBean.getChild_name());
                        String headPath = myBean.getAvatar();
                        //头像
                        if (!TextUtils.isEmpty(headPath)) {
                            // The avatar field is a relative path appended directly after the
                            // fixed host string, so a path such as a/b.png follows its trailing
                            // slash with no extra separator.
                            String headPathUrl = "http://app.example/" + headPath;
                            // Glide loads the image asynchronously into headerTitle, and the view
                            // receives it once loading completes.
                            Glide.with(getActivity()).load(headPathUrl).transform(new GlideCircleTransform(getActivity())).into(headerTitle);
                        } else {
                            // TextUtils.isEmpty treats null as empty too, so a missing avatar
                            // falls back to the bundled default head image.
                            headerTitle.setImageResource(R.mipmap.head_moren);
                        }
                        readCount.setText("借阅次数:" + myBean.getLend_count());
                    } else {
                        // This branch sets only the notice; rank, name, avatar and count keep
                        // whatever the layout or an earlier reply left in them.
                        noTitleMsg.setText("您还没有借阅，赶快去借阅吧！");
                    }
                    break;

            }
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_fagment;
    }

}
