/*
 * Thin wrappers over android.util.Log. f uses the fixed tag "phone".
 */
package cn.ralledor.phone.app.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
	private static final String TAG = "phone";

	public static void f(String msg) {
		// String.valueOf turns a null message into "null", so Log never gets null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
