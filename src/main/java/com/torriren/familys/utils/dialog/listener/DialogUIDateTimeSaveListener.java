/*
 * Callback receiving the picker's tag and the chosen day as a yyyy-MM-dd string.
 */
package com.torriren.familys.utils.dialog.listener;

/**
 * 日期选择的回调,date为yyyy-MM-dd
 */
public abstract class DialogUIDateTimeSaveListener {

    public abstract void onSaveSelectedDate(int tag, String date);
}
