package com.torriren.familys.adapter;

import com.torriren.familys.R;

import java.util.List;

/**
 * The filter popup's grid of topics, in its own cells.
 */
public class PopupFiveAdapter extends PopupFourAdapter {

    public PopupFiveAdapter(List<String> names) {
        super(names, R.layout.popup_good_five_item, R.id.popup_good_five_name);
    }
}
