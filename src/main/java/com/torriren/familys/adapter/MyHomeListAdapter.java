package com.torriren.familys.adapter;

/**
 * 我的家：家人名字列表
 */
public class MyHomeListAdapter extends MyGiftPackGridAdapter {
}
