/*
 * Reports zero rows in every case, so the attached list shows nothing and does not request row
 * views; getItem and getView hold no data.
 */
package com.torriren.familys.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 评论下的回复列表；评论接口不带回复，所以列表是空的
 */
public class TopicContentAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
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
