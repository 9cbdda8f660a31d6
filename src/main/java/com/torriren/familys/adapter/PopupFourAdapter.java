/*
 * Shows a list of names in a grid, one name per cell, with the cell layout and its text view
 * chosen at construction. The public constructor uses the filter popup's default cell, while
 * MyCardGridAdapter and PopupFiveAdapter supply their own.
 */
package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriren.familys.R;

import java.util.List;

/**
 * Grid of names in text cells (the filter popup's fields); the screen marks the picked cell itself.
 */
public class PopupFourAdapter extends BaseAdapter {
    private List<String> names;
    private int layout;
    private int nameId;

    public PopupFourAdapter(List<String> names) {
        this(names, R.layout.popup_good_detail_grid_item, R.id.popup_good_detail_grid_name);
    }

    /**
     * Package-private, so only adapters in this package can swap in a layout whose nameId view is
     * a TextView somewhere inside the cell.
     */
    PopupFourAdapter(List<String> names, int layout, int nameId) {
        this.names = names;
        this.layout = layout;
        this.nameId = nameId;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(nameId)).setText(names.get(position));
        return convertView;
    }
}
