/*
 * Rounds a decimal string to a given number of places, half up, and returns the result as a
 * string.
 */
package com.torriren.familys.utils;

import java.math.BigDecimal;

public class DecimUtils {

    /**
     * 按精确度 scale 转为字符串
     */
    public static String multiplyWithScale(String str, int scale) {
        BigDecimal bigDecimal = new BigDecimal(str);
        // With scale 2, "2.345" becomes "2.35"; with scale 0, "-2.5" becomes "-3", because half-up
        // rounds away from zero.
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }
}
