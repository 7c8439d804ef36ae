/*
 * Forwards error messages unchanged to android.util.Log.e.
 */
package application.source.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
