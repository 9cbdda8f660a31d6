/*
 * Stand-in for umeng share's com.umeng.socialize.utils.Log (an outside service, not served by a
 * registry): writes to Android's log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
