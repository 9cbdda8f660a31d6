/*
 * Feeds class entries to a Spinner, showing each entry's name in the platform's dropdown row;
 * setData replaces the list and refreshes.
 */
package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torriren.familys.bean.ClassBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择的下拉框
 */
public class SpinnerAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null, so getCount is zero before setData; passing null to setData
     * would make getCount throw.
     */
    private List<ClassBean.DataBean> dataBeanList = new ArrayList<>();

    public void setData(List<ClassBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole DataBean, so a selection listener can read the class id as well as the
        // name.
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(dataBeanList.get(position).getName());
        return convertView;
    }
}
