package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriren.familys.R;

import java.util.List;

/**
 * 绘本书名网格
 */
public class PhotoBookContentGridAdapter extends BaseAdapter {
    private List<String> data;

    public PhotoBookContentGridAdapter(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_book_content_grid_item, parent, false);
        }
        ((TextView) convertView).setText(data.get(position));
        return convertView;
    }
}
