/*
 * Adapter for a list of photo folders. Each row is built in code as a vertical LinearLayout with a
 * square cover over a caption such as Camera(12). The cover is the folder's first image, loaded
 * through BitmapCache, which answers at once on a cache hit or later on the main thread via
 * mCallback.
 */
package application.source.module.photo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.module.photo.bean.ImageBucket;
import application.source.module.photo.utils.BitmapCache;
import application.source.utils.ADKDisplayUtil;

import java.util.List;

/**
 * 相册列表: 每项为第一张图片做封面, 下面是"文件夹名(张数)"
 */
public class ImageBucketAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<ImageBucket> mDataList;
    private BitmapCache mCache = new BitmapCache();
    /**
     * Sets the bitmap only when the view's tag still equals the source path in params[0]. A
     * recycled view tagged with a newer path drops the late result, and a null bitmap from a
     * failed decode is ignored.
     */
    private BitmapCache.ImageCallback mCallback = (imageView, bitmap, params) -> {
        if (bitmap != null && params[0].equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    };

    public ImageBucketAdapter(Activity activity, List<ImageBucket> dataList) {
        mActivity = activity;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be LinearLayouts built below, with the image at child 0
        // and the caption at child 1.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(mActivity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = ADKDisplayUtil.dip2px(mActivity, 100);
            ImageView image = new ImageView(mActivity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new LinearLayout.LayoutParams(size, size));
            item.addView(new TextView(mActivity));
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        ImageBucket bucket = mDataList.get(position);
        ImageView image = (ImageView) item.getChildAt(0);
        ((TextView) item.getChildAt(1)).setText(bucket.bucketName + "(" + bucket.count + ")");
        if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
            String path = bucket.imageList.get(0).imagePath;
            // The tag must be set before displayBmp. A cache hit calls back synchronously, and the
            // tag check would otherwise compare against an older path and drop the image.
            image.setTag(path);
            mCache.displayBmp(image, bucket.imageList.get(0).thumbnailPath, path, mCallback);
        }
        return item;
    }
}
