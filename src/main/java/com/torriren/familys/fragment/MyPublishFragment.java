/*
 * Fills a vertical RecyclerView with fifty locally built strings through MyPublishRecyclerAdapter.
 * It makes no network request and keeps no fields.
 */
package com.torriren.familys.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyPublishRecyclerAdapter;
import com.torriren.familys.base.Base2Fragment;

import java.util.ArrayList;
import java.util.List;

public class MyPublishFragment extends Base2Fragment {

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_publish;
    }

    @Override
    public void initView(View view) {
        RecyclerView myPublishRecycler = (RecyclerView) view.findViewById(R.id.my_publish_recycler);

        List<String> mPublishList = new ArrayList<>();
        // Builds fifty entries, each a fixed prefix followed by its index, from 0 to 49.
        for (int i = 0; i < 50; i++) {

            mPublishList.add("评论" + i);
        }
        MyPublishRecyclerAdapter myPublishRecyclerAdapter = new MyPublishRecyclerAdapter(mPublishList);
        LinearLayoutManager myPublishManager = new LinearLayoutManager(getContext());
        myPublishManager.setOrientation(LinearLayoutManager.VERTICAL);
        myPublishRecycler.setLayoutManager(myPublishManager);
        // The list and the layout manager are bound here once; nothing later changes the rows.
        myPublishRecycler.setAdapter(myPublishRecyclerAdapter);


    }
}
