/*
 * Picks a cache directory path for files.
 */
package cn.ralledor.phone.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Util {

	/** 有外部存储时用外部缓存目录，否则用内部缓存目录 */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			// The external cache dir can be null even when storage reports mounted, so the
			// internal one is the fallback.
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}
}
