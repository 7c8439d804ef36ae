/*
 * Builds Fresco image views and loads images into them. An ImageConfig carries rounding,
 * placeholder and scale choices that createImageView copies into a new SimpleDraweeView's
 * hierarchy. showImage turns a source type plus path into a URI string via getUriString and hands
 * it to the view, while getImageBitmap fetches a decoded image through the Fresco pipeline for a
 * subscriber. The Context given to the constructor is shared by all of these for views, drawables
 * and image requests.
 */
package application.source.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import cn.fcz.jimi.R;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageManager {

  private Context mContext;

  public ImageManager(Context context) {
    mContext = context;
  }

  /**
   * A null config gets the defaults: no rounding, the loading drawable as placeholder, FIT_XY
   * scaling. The failure image is always the loading drawable whatever the config says, and images
   * fade in over 300 ms.
   */
  public SimpleDraweeView createImageView(ImageConfig config) {
    if (config == null) {
      config = new ImageConfig(mContext);
    }

    SimpleDraweeView img = new SimpleDraweeView(mContext);
    GenericDraweeHierarchy hierarchy = img.getHierarchy();
    RoundingParams roundingParams = new RoundingParams();

    roundingParams.setRoundAsCircle(config.isCircle);
    // corners holds topLeft, topRight, bottomRight, bottomLeft in that order, matching the
    // argument order Fresco takes here.
    roundingParams.setCornersRadii(config.corners[0], config.corners[1], config.corners[2],
            config.corners[3]);

    hierarchy.setRoundingParams(roundingParams);
    hierarchy.setFadeDuration(300);
    hierarchy.setFailureImage(ContextCompat.getDrawable(mContext, R.drawable.pic_loading));
    hierarchy.setPlaceholderImage(config.placeholderImage, config.scaleType);

    img.setHierarchy(hierarchy);
    return img;
  }


  public String getUriString(ImageResource type) {
    String s;
    switch (type) {
      case FILE:
        s = "file://";
        break;
      case CONTENT_PROVIDER:
        s = "content://";
        break;
      case ASSET:
        s = "asset://";
        break;
      case RES:
        s = "res:///";
        break;
      default:
        s = "";
    }
    return s;
  }

  /**
   * Prefix and url are joined with no separator, so a FILE path needs its own leading slash.
   */
  public void showImage(ImageResource type, ImageView imageView, String url) {
    String uri = getUriString(type);
    showImage(imageView, uri + url);
  }

  public void showImage(ImageView imageView, String url) {
    imageView.setImageURI(Uri.parse(url));
  }

  /**
   * Progressive rendering is requested; the decoded result or failure goes to the subscriber,
   * whose callbacks run inline on whichever thread the data source notifies from, since
   * CallerThreadExecutor does not switch threads.
   */
  public void getImageBitmap(String url, BaseBitmapDataSubscriber subscriber) {
    ImageRequest imageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setProgressiveRenderingEnabled(true)
            .build();

    //获取ImagePipeline对象
    ImagePipeline imagePipeline = Fresco.getImagePipeline();
    //获取DataSource对象
    DataSource<CloseableReference<CloseableImage>>
            dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);
    //在调用线程上订阅结果
    dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
  }

  /**
   * Each call returns a fresh default config, so settings changed on one never leak into another.
   */
  public ImageConfig getImageConfig() {
    return new ImageConfig(mContext);
  }


  public enum ImageResource {
    WEB, FILE, CONTENT_PROVIDER, ASSET, RES
  }

  /**
   * Fluent settings object; its constructor is private, so outside code gets one only through
   * getImageConfig, and each setter returns this for chaining.
   */
  public static class ImageConfig {

    private boolean isCircle;
    private Drawable placeholderImage;
    private ScalingUtils.ScaleType scaleType;
    /**
     * Always length four; setCornerRadii writes into this array in place.
     */
    private float[] corners;

    private ImageConfig(Context mContext) {
      placeholderImage = ContextCompat.getDrawable(mContext, R.drawable.pic_loading);
      corners = new float[]{0, 0, 0, 0};
      isCircle = false;
      scaleType = ScalingUtils.ScaleType.FIT_XY;
    }

    public ImageConfig isCircle(boolean isCircle) {
      this.isCircle = isCircle;
      return this;
    }

    public ImageConfig setScaleType(ScalingUtils.ScaleType stype) {
      this.scaleType = stype;
      return this;
    }

    public ImageConfig setPlaceholderImage(Drawable drawable) {
      placeholderImage = drawable;
      return this;
    }

    public ImageConfig setCornerRadii(float topLeft, float topRight, float bottomRight,
            float bottomLeft) {
      corners[0] = topLeft;
      corners[1] = topRight;
      corners[2] = bottomRight;
      corners[3] = bottomLeft;

      return this;
    }

  }

}
