package application.source.utils;

import android.graphics.Bitmap;

/**
 * 识别图片中的二维码。构建里没有二维码解码库, 因此识别总是回调失败
 */
public class MyQRCodeUtils {

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    public static void analyzeBitmap(Bitmap bitmap, AnalyzeCallback callback) {
        callback.onAnalyzeFailed();
    }
}
