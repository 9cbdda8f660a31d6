package com.torriren.familys.utils;

import android.text.TextUtils;

public class CheckUtils {

    //手机号:1开头的11位数字
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
    }
}
