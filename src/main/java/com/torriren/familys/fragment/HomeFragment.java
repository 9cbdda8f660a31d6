/*
 * Builds the library home page: initView finds the views, sets up the book list and starts five
 * background queries whose replies come back as messages to mHandler. One slide query fills the
 * banner, another the notice line, and three library queries, one per entry of SECTION_TYPES, fill
 * the book sections. mHandler renders each reply as it arrives, in whatever order they come, and
 * hands the whole sections map to the adapter after each book reply. The two entry views open the
 * home-land and knowledge-class activities.
 */
package com.torriren.familys.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.activity.HomeLandActivity;
import com.torriren.familys.activity.KnowLedgeClassActivity;
import com.torriren.familys.adapter.PhotoBookRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.PhotoBannerBean;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.thred.HomeBannerInfo;
import com.torriren.familys.thred.PhotoBannerInfo;
import com.torriren.familys.thred.PhotoLibraryInfo;
import com.torriren.familys.thred.PhotoNoticeInfo;
import com.torriren.familys.utils.ScreenUtils;
import com.torriren.familys.utils.SPUtils;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.List;

/**
 * 首页：绘本馆的轮播图、公告、借阅排行、热门推荐和新书推荐，家园与知识课堂的入口
 */
public class HomeFragment extends Base2Fragment implements View.OnClickListener {

    //轮播图
    private static final int PHOTO_BANNER = 22;
    //公告
    private static final int PHOTO_NOTICE = 5;
    //绘本列表，arg1为栏目
    private static final int COMMEND_CODE = 1;
    //栏目：借阅排行、热门推荐、新书推荐，及其排序
    private static final int[] SECTION_TYPES = {3, 2, 4};
    /**
     * Paired by index with SECTION_TYPES: the loop in initView reads both with the same i, so the
     * arrays must stay the same length and in matching order.
     */
    private static final String[] SECTION_ORDERS = {"recommend", "hot", "time"};

    private Banner homeBanner;
    private TextView homeNotice;
    private PhotoBookRecyclerAdapter photoBookRecyclerAdapter;
    /**
     * Keyed by section type taken from msg.arg1; a second reply for the same type replaces the
     * earlier list.
     */
    private HashMap<Integer, List<PhotoCommendBean.DataBean>> sections = new HashMap<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PHOTO_BANNER:
                    List<PhotoBannerBean.DataBean> banners = (List<PhotoBannerBean.DataBean>) msg.obj;
                    new HomeBannerInfo(getActivity(), homeBanner, banners, "", "", "").setBannerInfo();
                    break;
                case PHOTO_NOTICE:
                    // Titles are joined with two spaces and the trailing ones trimmed: titles A
                    // and B give "公告：A  B"; an empty list leaves just "公告：".
                    StringBuilder notices = new StringBuilder("公告：");
                    for (PhotoBannerBean.DataBean notice : (List<PhotoBannerBean.DataBean>) msg.obj) {
                        notices.append(notice.getTitle()).append("  ");
                    }
                    homeNotice.setText(notices.toString().trim());
                    break;
                case COMMEND_CODE:
                    // The adapter gets every section received so far, so after the first reply it
                    // may hold one section, and all three only after the last.
                    sections.put(msg.arg1, (List<PhotoCommendBean.DataBean>) msg.obj);
                    photoBookRecyclerAdapter.setData(sections, getActivity(), ScreenUtils.getScreenWidth(getActivity()));
                    break;
            }
        }
    };

    /**
     * Nothing loads lazily; every request starts in initView.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        homeBanner = (Banner) view.findViewById(R.id.home_banner);
        homeNotice = (TextView) view.findViewById(R.id.home_notice);
        view.findViewById(R.id.home_land_entry).setOnClickListener(this);
        view.findViewById(R.id.home_know_entry).setOnClickListener(this);
        RecyclerView homeBookRecycler = (RecyclerView) view.findViewById(R.id.home_book_recycler);
        homeBookRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Flings pass to an enclosing scrolling parent instead of the list scrolling on its own.
        homeBookRecycler.setNestedScrollingEnabled(false);
        photoBookRecyclerAdapter = new PhotoBookRecyclerAdapter();
        homeBookRecycler.setAdapter(photoBookRecyclerAdapter);

        // The same query_slide method serves both the banner and the notices; only the type
        // parameter differs, 2 for slides and 4 for notices.
        new PhotoBannerInfo("http://203.0.113.10/api/public?wsdl", "http://api.example/", "query_slide", slideParam("2"), mHandler).getPhotoBannerInfo();
        new PhotoNoticeInfo("http://203.0.113.10/api/public?wsdl", "http://api.example/", "query_slide", slideParam("4"), mHandler).getPhotoNoticeInfo();
        // Read once and shared by all three requests; an empty string if no token was saved.
        String access_token = (String) SPUtils.get(getActivity(), "access_token", "");
        for (int i = 0; i < SECTION_TYPES.length; i++) {
            // A fresh map on each pass, so no request sees the order set by a later pass.
            SimpleArrayMap<String, String> libraryParam = new ArrayMap<>();
            libraryParam.put("access_token", access_token);
            // First page of six books per section.
            libraryParam.put("page", "1");
            libraryParam.put("row", "6");
            libraryParam.put("type", "0");
            libraryParam.put("order", SECTION_ORDERS[i]);
            new PhotoLibraryInfo("http://203.0.113.10/api/book?wsdl", "http://api.example/", "library", libraryParam, mHandler, SECTION_TYPES[i]).getPhotoLibraryInfo();
        }
    }

    /**
     * Builds a one-entry parameter map holding just the slide type.
     */
    private SimpleArrayMap<String, String> slideParam(String type) {
        SimpleArrayMap<String, String> slideParam = new ArrayMap<>();
        slideParam.put("type", type);
        return slideParam;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //家园
            case R.id.home_land_entry:
                startActivity(new Intent(getActivity(), HomeLandActivity.class));
                break;
            //知识课堂
            case R.id.home_know_entry:
                startActivity(new Intent(getActivity(), KnowLedgeClassActivity.class));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
}
