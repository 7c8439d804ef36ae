/*
 * Small checks around API replies and display: a fixed version string for request parameters, a
 * test for JSON objects, and a null-safe text setter.
 */
package application.source.utils;

import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * 接口返回与显示的检查工具
 */
public class CheckUtil {

    /**
     * 接口参数中的版本号
     */
    private static final String VERSION = "1.0";

    public static String getVersion() {
        return VERSION;
    }

    /**
     * 判断是否是json对象, 解析前调用, 为了不出现异常
     */
    public static boolean checkJson(String json) {
        if (json == null) {
            return false;
        }
        try {
            // True only for a JSON object. A valid array or number returns false, and malformed
            // text is logged and also returns false.
            return JsonParser.parseString(json).isJsonObject();
        } catch (JsonSyntaxException e) {
            LogUtil.e("CheckUtil", "不是json数据: " + json);
            return false;
        }
    }

    /**
     * 数字直接传给TextView.setText会被当成资源id, 这里统一转成文字
     */
    public static void setText(TextView textView, Object value) {
        // null shows as an empty string, and the number 5 shows as the text "5".
        textView.setText(value == null ? "" : String.valueOf(value));
    }
}
