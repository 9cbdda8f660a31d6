/*
 * Builds platform dialogs without showing them: an alert with one or two buttons, a list sheet
 * with a cancel button, and a date picker, each wrapped in a BuildBean whose show() displays it.
 * Button and row taps go to the caller's listener objects, and the date picker reports its choice
 * as a zero-padded yyyy-MM-dd string. The centered toast uses the application context stored by
 * init(), so init must run before showToastCenter.
 */
package com.torriren.familys.utils.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.Toast;

import com.torriren.familys.utils.dialog.bean.BuildBean;
import com.torriren.familys.utils.dialog.bean.TieBean;
import com.torriren.familys.utils.dialog.listener.DialogUIDateTimeSaveListener;
import com.torriren.familys.utils.dialog.listener.DialogUIItemListener;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 提示框、选择框、日期选择和居中的Toast
 */
public class DialogUIUtils {

    /**
     * Set by init() to the application context, so this static field does not hold on to an
     * Activity.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToastCenter(CharSequence msg) {
        // Relies on init() having run; appContext is null before that.
        Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 提示框:secondTxt为空时只有一个按钮
     */
    public static BuildBean showAlert(Context context, CharSequence title, CharSequence msg, CharSequence hint1,
                                      CharSequence hint2, CharSequence firstTxt, CharSequence secondTxt,
                                      boolean isVertical, boolean cancelable, boolean outsideTouchable,
                                      final DialogUIListener listener) {
        // listener must be non-null, because each button handler calls it directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(firstTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                });
        // A null or empty title is skipped, so no title is set.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Only a non-empty secondTxt adds the negative button; otherwise the alert has the
        // positive button alone.
        if (!TextUtils.isEmpty(secondTxt)) {
            builder.setNegativeButton(secondTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegative();
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Outside-touch dismissal is set on the created dialog, since AlertDialog.Builder has no
        // such setter.
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }

    /**
     * 选择框,bottomTxt为取消按钮
     */
    public static BuildBean showSheet(Context context, final List<TieBean> datas, CharSequence bottomTxt, int gravity,
                                      boolean cancelable, boolean outsideTouchable, final DialogUIItemListener listener) {
        // Titles are copied into an array because setItems takes plain strings; the click handler
        // reads the same array.
        final String[] items = new String[datas.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = datas.get(i).getTitle();
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, so tapping the third row sends its
                        // title and 2.
                        listener.onItemClick(items[which], which);
                    }
                })
                .setNegativeButton(bottomTxt, null)
                .create();
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        // Gravity goes on the created dialog's window, so Gravity.BOTTOM places the sheet at the
        // screen's bottom edge.
        dialog.getWindow().setGravity(gravity);
        return new BuildBean(dialog);
    }

    /**
     * 日期选择,从date开始,选中后回调yyyy-MM-dd
     */
    public static BuildBean showDatePick(Context context, int gravity, String title, long date, int dateType,
                                         final int tag, final DialogUIDateTimeSaveListener listener) {
        Calendar calendar = Calendar.getInstance();
        // date is epoch milliseconds; its year, month and day in the default time zone become the
        // picker's starting values.
        calendar.setTimeInMillis(date);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1: year 7, month 0, day 9 gives
                // 0007-01-09, padded by %04d and %02d.
                listener.onSaveSelectedDate(tag, String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.getWindow().setGravity(gravity);
        return new BuildBean(dialog);
    }
}
