/*
 * Holds the temporary image folder path, fixed when the class loads, and a helper that empties and
 * removes that folder.
 */
package application.source.module.photo.utils;

import android.os.Environment;

import java.io.File;

/**
 * 发布用的临时图片目录(相册列表里隐藏的"formats"文件夹)
 */
public class FileUtils {

    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    /**
     * 发布成功后删除临时图片
     */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // Only direct files are removed first. If anything remains, this delete fails without an
        // error.
        dir.delete();
    }
}
