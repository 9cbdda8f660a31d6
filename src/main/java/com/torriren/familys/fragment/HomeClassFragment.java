/*
 * Fills a vertical XRecyclerView with four fixed strings through a ChoiceRecyclerAdapter; the list
 * is built in initView and no network or lazy loading is done.
 */
package com.torriren.familys.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torriren.familys.R;
import com.torriren.familys.adapter.ChoiceRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomeClassFragment extends Base2Fragment {
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initView(View view) {
        List<String> homeList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Produces the strings "名字：0" through "名字：3".
            String str = "名字：" + i;
            homeList.add(str);
        }

        XRecyclerView homeClassRecycler = (XRecyclerView) view.findViewById(R.id.home_class_recycler);
        ChoiceRecyclerAdapter choiceRecyclerAdapter = new ChoiceRecyclerAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // LinearLayoutManager is created with its default vertical orientation.
        homeClassRecycler.setLayoutManager(manager);
        homeClassRecycler.setAdapter(choiceRecyclerAdapter);
        // Data is handed to the adapter after it is attached to the view; no notifyDataSetChanged
        // call follows here.
        choiceRecyclerAdapter.setData(homeList);
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_class;
    }
}
