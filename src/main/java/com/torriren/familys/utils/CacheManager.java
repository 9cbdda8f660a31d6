/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * file lengths recursively and formats the total for display; clearAllCache deletes everything
 * inside both directories but keeps the directories.
 */
package com.torriren.familys.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

//缓存大小与清除缓存（内部缓存目录和外部缓存目录）
public class CacheManager {

    public static String getTotalCacheSize(Context context) {
        // The external cache directory may be null when storage is absent; getFolderSize then
        // counts it as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, which counts as an empty directory.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    //删除目录下的所有文件，目录本身保留
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            // Children are emptied first because File.delete fails on a non-empty directory.
            deleteDir(child);
            child.delete();
        }
    }
}
