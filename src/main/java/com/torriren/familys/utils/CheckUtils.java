/*
 * Validates a phone number or the network before an action, showing a centered toast and returning
 * false when the check fails.
 */
package com.torriren.familys.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torriren.familys.utils.dialog.DialogUIUtils;

public class CheckUtils {

    //手机号:1开头的11位数字
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: 1, then a digit from 3 to 9, then nine more; 13000000000 passes,
        // 12000000000 fails.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
    }

    //手机号为空或格式不对时提示，返回能否继续
    public static boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            DialogUIUtils.showToastCenter("手机号不能为空！");
            return false;
        }
        if (!isMobileNO(phone)) {
            DialogUIUtils.showToastCenter("请输入正确的手机号！");
            return false;
        }
        return true;
    }

    //网络不通时提示，返回能否继续
    public static boolean checkNet(Context context) {
        // Both connected and available must hold.
        if (NetUtil.isNetConnected(context) && NetUtil.isNetAvailable(context)) {
            return true;
        }
        DialogUIUtils.showToastCenter("您的网络出现问题了哦！请检查您的网络！");
        return false;
    }
}
