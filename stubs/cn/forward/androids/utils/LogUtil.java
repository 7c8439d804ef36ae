// Stand-in for cn.forward.androids LogUtil: writes to android.util.Log.
package cn.forward.androids.utils;

import android.util.Log;

public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
