/*
 * Application subclass that, on process start, keeps the application context in a static field,
 * initialises the share library and picks the download directory; the context and directory are
 * then read statically by the rest of the app.
 */
package com.torriren.familys;

import android.app.Application;
import android.content.Context;

import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class Myapp extends Application {

    //下载文件的保存目录
    public static String ROOT_PATH;
    /**
     * Null until onCreate runs. It holds the application context rather than an activity, so it
     * stays valid after any screen closes.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //初始化友盟分享
        UMShareAPI.get(this);
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir can return null when shared storage is unavailable, so the internal
        // files dir is used instead. The trailing separator lets callers append a file name
        // directly.
        ROOT_PATH = (dir != null ? dir : getFilesDir()).getAbsolutePath() + File.separator;
    }

    public static Context getContext() {
        return context;
    }
}
