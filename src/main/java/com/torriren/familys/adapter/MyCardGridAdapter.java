package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriren.familys.R;

/**
 * 充值金额的网格，每格一个金额（如"10元"）
 */
public class MyCardGridAdapter extends BaseAdapter {
    private String[] listMoney;

    public MyCardGridAdapter(String[] listMoney) {
        this.listMoney = listMoney;
    }

    @Override
    public int getCount() {
        return listMoney.length;
    }

    @Override
    public Object getItem(int position) {
        return listMoney[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_card_grid_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.my_card_item_name)).setText(listMoney[position]);
        return convertView;
    }
}
