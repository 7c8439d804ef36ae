/*
 * Shrinks a picture before upload: Bimp decodes it to a bitmap, CommonImageUtils writes that
 * bitmap under FileUtils.SDPATH with a new name, and the new path is returned. getFileLength
 * reports sizes in KB so callers can compare files.
 */
package application.source.utils;

import android.content.Context;
import android.graphics.Bitmap;

import application.source.module.photo.utils.Bimp;
import application.source.module.photo.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 上传前的图片压缩
 */
public class CompressUtil {

    /**
     * 文件大小, 单位KB
     */
    public static float getFileLength(String path) {
        // File.length() gives 0 for a missing file, so that yields 0; e.g. 2048 bytes gives 2.0.
        return new File(path).length() / 1024f;
    }

    /**
     * 缩到1000像素以内并以JPEG写到临时目录, 返回新路径; 失败时返回原路径
     */
    public static String compress(Context context, String path) {
        try {
            Bitmap bitmap = Bimp.revitionImageSize(path);
            // The millisecond prefix keeps repeated compressions of one file from overwriting each
            // other.
            String name = "compress_" + System.currentTimeMillis() + "_" + new File(path).getName();
            CommonImageUtils.saveBitmap2local(bitmap, FileUtils.SDPATH, name);
            // Recycled only after the save, which still needs the pixels; the bitmap must not be
            // used afterwards.
            bitmap.recycle();
            return FileUtils.SDPATH + name;
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException falls back to the original path, so callers still get a usable
            // path.
            return path;
        }
    }
}
