/*
 * Wraps the amount array as a fixed-size list and renders it through PopupFourAdapter with the
 * card grid's cell layout.
 */
package com.torriren.familys.adapter;

import com.torriren.familys.R;

import java.util.Arrays;

/**
 * 充值金额的网格，每格一个金额（如"10元"）
 */
public class MyCardGridAdapter extends PopupFourAdapter {

    public MyCardGridAdapter(String[] listMoney) {
        super(Arrays.asList(listMoney), R.layout.my_card_grid_item, R.id.my_card_item_name);
    }
}
