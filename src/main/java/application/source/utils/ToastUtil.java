package application.source.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具类
 * 
 */
public class ToastUtil {

	/**
	 * 短显示Toast
	 * 
	 * @param context
	 * @param text
	 *            显示内容
	 */
	public static void showShort(Context context, String text) {
		// makeText needs a Looper on the calling thread, so call this from the main thread.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长显示Toast
	 * 
	 * @param context
	 * @param text
	 *            显示内容
	 */
	public static void showLong(Context context, String text) {
		// Same thread rule as showShort.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}


}
