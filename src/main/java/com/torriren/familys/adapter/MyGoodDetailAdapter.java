/*
 * List adapter over the goods of one order, exposing count, items and position-based ids. getView
 * hands back the recycled view it receives, with no inflation or binding.
 */
package com.torriren.familys.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torriren.familys.bean.MyGoodBean;

import java.util.List;

public class MyGoodDetailAdapter extends BaseAdapter {
    private List<MyGoodBean.DataBean.OrderGoodsBean> orderGoodList;
    public MyGoodDetailAdapter(List<MyGoodBean.DataBean.OrderGoodsBean> dataBean) {
        this.orderGoodList=dataBean;
    }
    /**
     * A null list is treated as empty, and getItem then returns null.
     */
    @Override
    public int getCount() {
        return orderGoodList!=null?orderGoodList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return orderGoodList!=null?orderGoodList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
