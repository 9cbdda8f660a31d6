/*
 * Supplies the current time in milliseconds and formats a count of epoch seconds as a yyyy-MM-dd
 * date.
 */
package com.torriren.familys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    //秒数转为日期
    public static String getDateFromSeconds(String seconds) {
        if (seconds == null || seconds.isEmpty()) {
            return "";
        }
        // Seconds times 1000 gives milliseconds; non-numeric text makes parseLong throw
        // NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
    }
}
