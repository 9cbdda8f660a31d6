/*
 * Hides the soft keyboard through InputMethodManager, either for one EditText or for the
 * activity's focused view just before finishing the activity.
 */
package com.torriren.familys.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    //关闭软键盘并退出页面
    public static void closeKeybord(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so hiding is skipped but the
        // activity still finishes.
        if (view != null) {
            hide(view, activity);
        }
        activity.finish();
    }

    //关闭软键盘
    public static void closeKeybord(EditText editText, Context context) {
        hide(editText, context);
    }

    private static void hide(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects which window's keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
