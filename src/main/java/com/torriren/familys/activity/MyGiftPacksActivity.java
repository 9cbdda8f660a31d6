/*
 * Shows a grid of gift pack entries and opens a detail screen when one is tapped. initView sets up
 * the back button and fills the grid adapter. initData then attaches the item click listener,
 * which needs myGiftPackGrid to have been assigned in initView first.
 */
package com.torriren.familys.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torriren.familys.R;
import com.torriren.familys.adapter.MyGiftPackGridAdapter;
import com.torriren.familys.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGiftPacksActivity extends BaseActivity {
    private GridView myGiftPackGrid;

    @Override
    protected void initView() {
        ImageView myGiftPacksImg = (ImageView) findViewById(R.id.my_gift_packs_img);
        myGiftPackGrid = (GridView) findViewById(R.id.my_gift_pack_grid);

        myGiftPacksImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds ten entries in order, each label ending with its index from 0 to 9.
        List<String> mGiftList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mGiftList.add("申请退款：" + i);
        }

        MyGiftPackGridAdapter myGiftPackGridAdapter = new MyGiftPackGridAdapter();
        myGiftPackGrid.setAdapter(myGiftPackGridAdapter);
        myGiftPackGridAdapter.setData(mGiftList);
    }

    @Override
    protected void initData() {

        myGiftPackGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item opens the same detail screen; neither the position nor the entry is
                // passed in the Intent.
                Intent intentItem = new Intent(parent.getContext(), MyGiftPackDetailsActivity.class);
                startActivity(intentItem);
            }
        });

    }




    @Override
    public int getLayoutId() {
        return R.layout.activity_my_gift_packs;
    }
}
