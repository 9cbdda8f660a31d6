/*
 * Holds the preference keys written by the update check and the integer message codes that the
 * update handler switches on; the values must stay distinct so the switch cases stay apart.
 */
package com.torriren.familys.utils;

public class Constants {

    //是否有新版本
    public static final String HAS_NEW_VERSION = "has_new_version";
    //是否有下个版本
    public static final String HAS_LATTER_UPDATE = "has_latter_update";
    // 启动下载
    public final static int STARTDOWNLOAD = 6020;
    public final static int UPDATE = 7048;// 更新ProgressDialog
    public final static int DOWNLOAD_SUCCESS = 6019;// 下载成功
    public final static int DOWNLOAD_FAIL = 8010;// 下载失败
    public final static int DOWNLOAD_CANCEL = 9002;// 下载取消
    public static final int SUCCESS = 7000;// 成功
    public static final int FAIL = 7001; // 失败
    public static final int NET_FAIL = 7002; //无网络
    public final static int INITINFO = 7013;// 开始下载
}
