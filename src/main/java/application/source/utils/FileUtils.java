/*
 * Eager singleton that resolves the public DCIM/Camera folder.
 */
package application.source.utils;

import android.os.Environment;

import java.io.File;

/**
 * 系统目录
 */
public class FileUtils {

    private static final FileUtils sInst = new FileUtils();

    public static FileUtils getInst() {
        return sInst;
    }

    /**
     * 系统相册目录(DCIM/Camera), 不存在则创建
     */
    public String getSystemPhotoPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The mkdirs result is not checked, so the path is returned even if the folder could not
        // be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
