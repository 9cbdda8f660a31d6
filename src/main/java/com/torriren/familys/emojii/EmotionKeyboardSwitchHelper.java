/*
 * Switches the input area between the soft keyboard and an emotion panel view. with() only fetches
 * the InputMethodManager; bind() must run before any click, touch or onBackPress, since it stores
 * the edit text and panel that every handler reads. The emotion button toggles between the two,
 * lifting a finger on the edit text hides the panel, and back-key handling asks onBackPress
 * whether to go on.
 */
package com.torriren.familys.emojii;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 表情面板与软键盘的切换：表情按钮在两者之间切换，点输入框或返回键收起表情面板。
 */
public class EmotionKeyboardSwitchHelper {

    private final InputMethodManager mInputManager;
    private EditText mEditText;
    private View mEmotionLayout;

    private EmotionKeyboardSwitchHelper(Activity activity) {
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboardSwitchHelper with(Activity activity) {
        return new EmotionKeyboardSwitchHelper(activity);
    }

    /**
     * @param contentView   页面根布局
     * @param editText      输入框
     * @param emotionButton 表情按钮
     * @param emotionLayout 表情面板
     */
    public void bind(View contentView, EditText editText, View emotionButton, View emotionLayout) {
        mEditText = editText;
        mEmotionLayout = emotionLayout;
        // Panel shown: hide it and raise the keyboard. Panel hidden: the keyboard goes down first
        // so the two never show together.
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionLayout.isShown()) {
                    hideEmotionLayout();
                    showSoftInput();
                } else {
                    hideSoftInput();
                    mEmotionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts, so one tap hides the panel once rather than on every move
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    hideEmotionLayout();
                }
                // Returning false leaves the touch unconsumed, so the edit text still places the
                // cursor and opens the keyboard.
                return false;
            }
        });
    }

    /**
     * @return true 表情面板未显示，返回键照常处理；false 已收起表情面板
     */
    public boolean onBackPress() {
        // Consumes the back press only to close the panel; a second press then returns true.
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout();
            return false;
        }
        return true;
    }

    private void hideEmotionLayout() {
        mEmotionLayout.setVisibility(View.GONE);
    }

    private void showSoftInput() {
        // Focus comes first so the keyboard has a view to type into.
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
