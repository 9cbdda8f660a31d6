/*
 * Builds a screen from a scrolling list whose header holds an image banner and a horizontal strip,
 * and both lists are filled from the same placeholder strings. initView wires the views and click
 * handlers, then starts a banner request through PhotoBannerInfo and hands it mHandler. When a
 * message whose what equals PHOTO_BANNER arrives, the handler passes the delivered list and the
 * banner view kept in choiceBanner to FindTabBananerInfo for display. Taps in either list open a
 * fixed activity and do not pass the tapped item; lazyLoad and initData do nothing.
 */
package com.torriren.familys.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torriren.familys.R;
import com.torriren.familys.activity.ReadBookActivity;
import com.torriren.familys.activity.TopicDetailsActivity;
import com.torriren.familys.adapter.ChoiceHeaderAdapter;
import com.torriren.familys.adapter.ChoiceRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.bean.PhotoBannerBean;
import com.torriren.familys.thred.FindTabBananerInfo;
import com.torriren.familys.thred.PhotoBannerInfo;
import com.torriren.familys.utils.list.HorizontalListView;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFragment extends Base2Fragment {

    /**
     * Kept as a field because the banner data arrives later in mHandler, which still needs this
     * view after initView has returned.
     */
    private Banner choiceBanner;
    private static final int PHOTO_BANNER1 = 6;
    private static final int PHOTO_BANNER = 22;


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initView(View view) {
        //显示书籍头部列表
        List<String> homeList = new ArrayList<>();
        // Adds four items, "名字：0" through "名字：3"; the same list feeds the header strip and the
        // main list below.
        for (int i = 0; i < 4; i++) {
            homeList.add("名字：" + i);
        }
        XRecyclerView choiceRecycler = view.findViewById(R.id.my_choice_xrecycler);
        // The activity content view is passed as parent with attachToRoot false, so the header
        // gets layout params without being attached there; addHeaderView then places it in the
        // list.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.choice_header, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        choiceRecycler.addHeaderView(header);
        choiceBanner = header.findViewById(R.id.choice_header_banner);
        HorizontalListView choiceHeaderList = header.findViewById(R.id.choice_header_horizonListView);
        ChoiceHeaderAdapter choiceHeaderAdapter = new ChoiceHeaderAdapter();
        choiceHeaderList.setAdapter(choiceHeaderAdapter);
        choiceHeaderAdapter.setData(homeList);

        //显示头条列表
        ChoiceRecyclerAdapter choiceRecyclerAdapter = new ChoiceRecyclerAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        choiceRecycler.setLayoutManager(manager);
        choiceRecycler.setAdapter(choiceRecyclerAdapter);
        choiceRecyclerAdapter.setData(homeList);
        //跳转到详情
        choiceRecyclerAdapter.setOnRecyclerViewItemClickListener(new ChoiceRecyclerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String data) {
                // The position and data of the tapped row are ignored, so every row opens the same
                // details screen.
                startActivity(new Intent(getActivity(), TopicDetailsActivity.class));
            }
        });
        //获取banner
        getBanner();
        //跳转到阅读
        choiceHeaderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As with the rows, the header strip opens the reading screen no matter which item
                // was tapped.
                startActivity(new Intent(getContext(), ReadBookActivity.class));

            }
        });
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choice;
    }

    //获取bannerinfo信息
    private void getBanner() {
        SimpleArrayMap<String, String> mapParaBanner = new ArrayMap<>();
        // The banner request carries a single parameter, type set to "1".
        mapParaBanner.put("type", "1");
        PhotoBannerInfo photoBannerInfo = new PhotoBannerInfo("http://203.0.113.10/api/public?wsdl", "http://api.example/", "query_slide", mapParaBanner, mHandler);
        photoBannerInfo.getPhotoBannerInfo();
    }

    /**
     * The default constructor binds the handler to the looper of the thread that builds the
     * fragment, so handleMessage runs there; messages with any other what value fall through the
     * switch and are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PHOTO_BANNER:
                    // This is an unchecked cast, so for this case the sender must put a List of
                    // PhotoBannerBean.DataBean in obj.
                    List<PhotoBannerBean.DataBean> photoBannerBeanList = (List<PhotoBannerBean.DataBean>) msg.obj;
                    FindTabBananerInfo bananerInfo = new FindTabBananerInfo(getActivity(), choiceBanner, photoBannerBeanList);
                    bananerInfo.setBannerInfo();
                    break;
            }
        }
    };
}
