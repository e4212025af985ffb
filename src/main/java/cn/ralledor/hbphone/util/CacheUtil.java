/*
 * Empties app storage areas. Each method keeps the top directory itself and removes only what is
 * inside it.
 */
package cn.ralledor.hbphone.util;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存、数据库、偏好设置和文件
 */
public class CacheUtil {

    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    public static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    public static void cleanSharedPreference(Context context) {
        deleteChildren(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    public static void cleanFiles(Context context) {
        deleteChildren(context.getFilesDir());
    }

    public static void cleanExternalCache(Context context) {
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * Deletes depth first, since a directory must be empty before File.delete can remove it. A
     * null, missing or plain-file dir yields no listing and ends the recursion. Failed deletions
     * are ignored.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteChildren(f);
            f.delete();
        }
    }
}
