/*
 * Fills the rows at construction by handing the list to setData.
 */
package com.torriren.familys.adapter;

import java.util.List;

/**
 * 我的星星：收入、支出列表
 */
public class MyStarListAdapter extends MyGiftPackGridAdapter {

    public MyStarListAdapter(List<String> list) {
        setData(list);
    }
}
