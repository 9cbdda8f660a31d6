/*
 * Callback for an alert's positive button and, when present, its negative one.
 */
package com.torriren.familys.utils.dialog.listener;

/**
 * 提示框按钮的回调
 */
public abstract class DialogUIListener {

    public abstract void onPositive();

    public abstract void onNegative();
}
