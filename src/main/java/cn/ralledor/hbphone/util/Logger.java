/*
 * Writes messages under one fixed tag at info, debug or error level. String.valueOf turns a null
 * message into the text "null" instead of passing null to Log.
 */
package cn.ralledor.hbphone.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    private static final String TAG = "hbphone";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
