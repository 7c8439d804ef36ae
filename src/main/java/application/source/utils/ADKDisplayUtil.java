/*
 * Gets the screen metrics from the context's resources and converts dp to whole pixels.
 */
package application.source.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ADKDisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp转px,四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds the result: 3dp at density 1.5 gives 4.5, plus 0.5
        // is 5.0, so the result is 5.
        return (int) (dpValue * getDisplayMetrics(context).density + 0.5f);
    }
}
