/*
 * Shows one full-width image per list row, loading each address with Glide. setData replaces the
 * address list and refreshes, and a null list shows no rows.
 */
package com.torriren.familys.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 话题详情头部的图片列表，每行一张图片（完整地址）
 */
public class TopicImageAdapter extends BaseAdapter {
    private List<String> imageUrls;

    public void setData(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(parent.getContext());
            // AbsListView.LayoutParams is used because the row sits directly in a list; the width
            // fills the row and the height wraps the image.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Lets the height follow the loaded image's aspect ratio instead of a fixed box.
            imageView.setAdjustViewBounds(true);
        }
        Glide.with(parent.getContext()).load(imageUrls.get(position)).into(imageView);
        return imageView;
    }
}
