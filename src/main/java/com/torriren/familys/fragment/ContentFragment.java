/*
 * Fills a grid with one hundred generated placeholder titles when initView runs; lazyLoad and
 * initData do nothing, so no data is fetched.
 */
package com.torriren.familys.fragment;

import android.view.View;
import android.widget.GridView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.PhotoBookContentGridAdapter;
import com.torriren.familys.base.Base2Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class ContentFragment extends Base2Fragment {


    private List<String> data;

    @Override
    protected void lazyLoad() {

    }
    @Override
    protected void initData(View view) {

    }

    @Override
    public void initView(View view) {
        GridView photoBooksVpGrid = view.findViewById(R.id.photo_books_vp_grid);
        data = new ArrayList<>();
        // i runs from 0 to 99, so the titles end in 0 through 99.
        for (int i = 0; i < 100; i++) {
            data.add("我的城市是什么颜色" + i);
        }
        // The adapter receives the list built above, and nothing in this class refills it
        // afterwards.
        PhotoBookContentGridAdapter photoBookContentGridAdapter = new PhotoBookContentGridAdapter(data);
        photoBooksVpGrid.setAdapter(photoBookContentGridAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_content;
    }

}
