/*
 * Image helpers: one starts a square crop through the system crop intent, one writes a Bitmap as
 * JPEG to a file, and one renders a View off-screen into a Bitmap as wide as the screen.
 */
package application.source.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的裁剪、保存与View截图
 */
public class CommonImageUtils {

    /**
     * 调用系统裁剪(1:1), 裁剪结果的Bitmap在返回Intent的extras "data"中
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
        // Needs an installed app that handles this crop action; if none does,
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Read permission is granted so the crop app can open the given uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is 300 by 300 pixels and comes back inline in the result, not in a file.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 以JPEG格式保存到 dir/fileName, 目录不存在则创建
     */
    public static void saveBitmap2local(Bitmap bitmap, String dir, String fileName) {
        // The result of mkdirs is ignored; if the directory cannot be made, opening the stream
        // fails and the error is only printed.
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // JPEG quality is 90 of 100, and try-with-resources closes the stream even when
            // compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按屏幕宽度测量、布局View并画成Bitmap
     */
    public static Bitmap viewConvertBitmap(Context context, View view) {
        int width = ADKDisplayUtil.getDisplayMetrics(context).widthPixels;
        // Width is exactly the screen width and height is unbounded, so the view takes its full
        // content height; a 1080-pixel-wide screen gives a 1080-pixel-wide bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The height is at least 1 pixel, because createBitmap rejects a zero height.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
