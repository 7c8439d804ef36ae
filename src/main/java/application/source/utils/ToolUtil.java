/*
 * Fetches an image from a URL stream and decodes it in one step.
 */
package application.source.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片工具
 */
public class ToolUtil {

    /**
     * 下载网络图片, 需在子线程调用, 失败返回null
     */
    public static Bitmap returnBitmap(String url) {
        // try-with-resources closes the stream whether or not decoding succeeds; decodeStream
        // itself returns null for data it cannot decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
