/*
 * Decodes a QR code from a Bitmap synchronously with zxing on the caller's thread. The callback
 * gets the decoded text on success, or a failure call for any exception.
 */
package application.source.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 识别图片中的二维码（zxing）
 */
public class MyQRCodeUtils {

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    public static void analyzeBitmap(Bitmap bitmap, AnalyzeCallback callback) {
        try {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // Copies ARGB pixels row by row, with stride equal to the width, into the layout
            // RGBLuminanceSource expects.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // HybridBinarizer turns luminance into black and white; QRCodeReader throws when no
            // code is found or its checksum or format fails.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            callback.onAnalyzeSuccess(bitmap, result.getText());
        } catch (Exception e) {
            // This also catches exceptions thrown from onAnalyzeSuccess, which then also leads to
            // onAnalyzeFailed.
            callback.onAnalyzeFailed();
        }
    }
}
