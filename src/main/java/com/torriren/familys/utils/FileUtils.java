/*
 * Helpers for downloads: rejecting urls, checking free space under Myapp.ROOT_PATH, and deleting a
 * file by path.
 */
package com.torriren.familys.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.torriren.familys.Myapp;

import java.io.File;

public class FileUtils {

    //下载地址为空或不是http地址
    public static boolean judge(String url) {
        // True means reject: empty, null, or not starting with http.
        return TextUtils.isEmpty(url) || !url.startsWith("http");
    }

    //存储空间是否大于size兆
    public static boolean isAvaiableSpace(int size) {
        // Unmounted external storage gives false before any StatFs call.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        StatFs statFs = new StatFs(Myapp.ROOT_PATH);
        // Free bytes become whole MiB, rounded down, and must be strictly greater: 100.5 MiB free
        // with size 100 gives 100 > 100, false.
        return statFs.getAvailableBytes() / (1024 * 1024) > size;
    }

    public static void deleteToFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
