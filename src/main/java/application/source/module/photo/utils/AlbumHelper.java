/*
 * Shared singleton that reads every image row from MediaStore's external images, newest modified
 * first, and groups the rows into buckets by folder display name. init must be called with a
 * Context before the first getImagesBucketList, and the result is cached until a refresh is asked
 * for.
 */
package application.source.module.photo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import application.source.module.photo.bean.ImageBucket;
import application.source.module.photo.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过MediaStore读取手机里的图片, 按所在文件夹分组, 新图片在前
 */
public class AlbumHelper {

    private static final AlbumHelper sInstance = new AlbumHelper();

    private Context mContext;
    private List<ImageBucket> mBuckets;

    public static AlbumHelper getHelper() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @param refresh false时使用已读取过的结果
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (mBuckets != null && !refresh) {
            return mBuckets;
        }
        // LinkedHashMap keeps buckets in first-seen order. With the DESC sort, the folder holding
        // the newest image comes first, and images inside each folder stay newest first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = mContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME}, null, null,
                Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                String name = cursor.getString(2);
                // Buckets are keyed by display name only, so two folders with the same name become
                // one bucket.
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        // Later non-refresh callers get this same list instance.
        mBuckets = new ArrayList<ImageBucket>(buckets.values());
        return mBuckets;
    }
}
