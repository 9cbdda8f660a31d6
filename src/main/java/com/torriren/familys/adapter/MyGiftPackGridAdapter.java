/*
 * Lists plain strings one per row in the platform's single-text row layout; setData swaps the
 * whole list and refreshes, and MyHomeListAdapter and MyStarListAdapter inherit this.
 */
package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 我的礼包：每项一行文字（我的家、我的星星的列表也用它）
 */
public class MyGiftPackGridAdapter extends BaseAdapter {
    private List<String> list;

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until setData runs the list is null, and the adapter reports zero rows instead of
        // failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1's root is itself a TextView, which is why the new or reused row
            // is cast directly.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
