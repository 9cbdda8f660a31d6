/*
 * Callback for a sheet row tap, receiving the row's title and zero-based index.
 */
package com.torriren.familys.utils.dialog.listener;

/**
 * 选择框条目的回调
 */
public abstract class DialogUIItemListener {

    public abstract void onItemClick(CharSequence text, int position);
}
