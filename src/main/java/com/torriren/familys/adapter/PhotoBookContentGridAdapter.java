package com.torriren.familys.adapter;

import java.util.List;

/**
 * Grid of book titles in text cells.
 */
public class PhotoBookContentGridAdapter extends PopupFourAdapter {

    public PhotoBookContentGridAdapter(List<String> titles) {
        super(titles);
    }
}
