/*
 * Shows a fixed array of titles in a grid, one text cell per entry. Cells are reused through a
 * holder kept as the view tag.
 */
package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriren.familys.R;

public class PhotoBookSearchGridAdapter extends BaseAdapter {
    private String[] heatTitle;
    /**
     * The holder of the cell bound most recently; every getView call reassigns it.
     */
    private ViewSearchHolder viewSearchHolder;

    /**
     * Keeps the caller's array, which must not be null because getCount reads its length.
     */
    public PhotoBookSearchGridAdapter(String[] heatTitle) {
        this.heatTitle = heatTitle;
    }

    @Override
    public int getCount() {
        return heatTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return heatTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated and tagged only when none is recycled. Otherwise the tagged
        // holder is reused, and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_good_detail_grid_item, parent, false);
            viewSearchHolder = new ViewSearchHolder(convertView);
            convertView.setTag(viewSearchHolder);
        } else {
            viewSearchHolder = (ViewSearchHolder) convertView.getTag();
        }
        viewSearchHolder.popupGoodDetailName.setText(heatTitle[position]);
        return convertView;
    }

    static class ViewSearchHolder {
        private final TextView popupGoodDetailName;

        public ViewSearchHolder(View convertView) {
            popupGoodDetailName = convertView.findViewById(R.id.popup_good_detail_grid_name);
        }
    }
}
