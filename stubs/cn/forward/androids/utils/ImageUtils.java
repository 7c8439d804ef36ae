// Stand-in for cn.forward.androids ImageUtils: adds a saved picture to the media store so the gallery shows it.
package cn.forward.androids.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

public class ImageUtils {

    public static void addImage(ContentResolver resolver, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
