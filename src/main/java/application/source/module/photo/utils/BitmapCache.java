/*
 * Loads photo thumbnails: a cache lookup on the caller's thread, otherwise a decode on one
 * background thread shared by all instances, then a callback posted to the main thread. Results
 * are keyed by the source path even when the thumbnail file was the one decoded.
 */
package application.source.module.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图: 后台线程解码(缩到约200像素), 内存缓存, 主线程回调
 */
public class BitmapCache {

    private static final int THUMB_SIZE = 200;
    /**
     * LruCache without a sizeOf override counts entries, so this holds up to 60 bitmaps regardless
     * of their byte size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(60);
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        /**
         * @param params params[0]为原图路径
         */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /**
     * 有缩略图用缩略图, 否则缩小解码原图
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        Bitmap cached = CACHE.get(sourcePath);
        if (cached != null) {
            callback.imageLoad(imageView, cached, sourcePath);
            return;
        }
        // Cleared first so a recycled view shows no old picture while decoding. The callback still
        // runs, with null, if decoding fails.
        imageView.setImageBitmap(null);
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = decode(TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath);
            if (bitmap != null) {
                CACHE.put(sourcePath, bitmap);
            }
            mHandler.post(() -> callback.imageLoad(imageView, bitmap, sourcePath));
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while both halved sides stay at least THUMB_SIZE. A 4000x3000
        // image stops at 8 because 3000/16 = 187, so it decodes to 500x375.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
