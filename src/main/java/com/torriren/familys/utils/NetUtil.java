/*
 * Reads the active network from ConnectivityManager and reports whether it is connected,
 * available, or a connected mobile network; each check is false when the manager or the active
 * network is missing.
 */
package com.torriren.familys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    private static NetworkInfo active(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated like having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    //网络是否连接
    public static boolean isNetConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    //网络是否可用
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isAvailable();
    }

    //是否是移动网络
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = active(context);
        // A connected Wi-Fi network returns false; only TYPE_MOBILE counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
