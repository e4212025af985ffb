/*
 * Looks up a string in the application's manifest meta-data. It returns null when there is no
 * meta-data bundle, the key is absent or the package cannot be found.
 */
package cn.ralledor.hbphone.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单文件中 application 的 meta-data
 */
public class MetaDataReader {

    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
