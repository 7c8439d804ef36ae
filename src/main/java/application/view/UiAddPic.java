/*
 * Manages a strip of photo thumbnails for one photo category, with an add button and a hint text.
 * The constructors only inflate the layout. initUi must run before setImages, because it supplies
 * the image loader, the thumbnail size and the listener used by taps. setImages turns a
 * semicolon-separated string into tagged thumbnails and appends each entry to paths. removePic
 * deletes a thumbnail and its path by matching the path tag. The hint is shown only while paths is
 * empty, so the views and the list must change together.
 */
package application.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.manager.TypefaceManager;
import application.source.utils.ADKDisplayUtil;

import cn.fcz.jimi.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UiAddPic extends LinearLayout {

    private static final String TAG = "UiAddPic";

    private UiAddPicListener listener;
    private ImageLoader imageLoader;
    private Activity mActivity;

    private TextView txtTypeName, txtAddImgDes;
    private ImageView imgAddNewPic;
    private LinearLayout linearPicContainer;

    private int imageViewSize;
    private int typeCode;
    /**
     * Holds the raw image paths in the order they were added; hasPic, getImages and the hint
     * visibility all depend on it.
     */
    private List<String> paths = new ArrayList<>();

    private Context mContext;

    public UiAddPic(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public UiAddPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public UiAddPic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.ui_add_pic, this);
        txtTypeName = (TextView) view.findViewById(R.id.txt_uap_typeName);
        txtAddImgDes = (TextView) view.findViewById(R.id.txt_uap_addImgDes);
        imgAddNewPic = (ImageView) view.findViewById(R.id.img_uap_addNewPic);
        linearPicContainer = (LinearLayout) view.findViewById(R.id.ll_uap_picContainer);

        TypefaceManager typefaceManager = TypefaceManager.getInstance(mContext);
        typefaceManager.setTextViewTypeface(txtTypeName);
        typefaceManager.setTextViewTypeface(txtAddImgDes);
    }

    /**
     * The category name fills the label and is formatted into the hint text. typeCode is only
     * stored for getTypeCode.
     */
    public void initUi(Activity activity, ImageLoader l, String typeName, int typeCode, UiAddPicListener uilistener) {
        this.typeCode = typeCode;
        listener = uilistener;
        mActivity = activity;
        imageLoader = l;

        txtTypeName.setText(typeName);
        txtAddImgDes.setText(String.format("添加%s照片", typeName));

        // Thumbnails are 60 dp square, converted to pixels here. Until initUi runs, imageViewSize
        // is 0.
        imageViewSize = ADKDisplayUtil.dip2px(mContext, 60);
        // The lambda reads the listener field when tapped, so setUiListener can swap it later. The
        // callback receives the hint text view, not the button.
        imgAddNewPic.setOnClickListener(v -> listener.onClickAddNewPic(txtAddImgDes));
    }

    public void setImages(String images) {
        // "a.jpg;b.jpg" yields two entries, and each one becomes one thumbnail and one paths
        // entry.
        String[] imageArr = images.split(";");     //多个图片，以分号分割

        Log.e(TAG, "imageSelectComplete  imageArr = " + Arrays.toString(imageArr));
        for (int i = 0, len = imageArr.length; i < len; i++) {
            ImageView imageView = createImageView();
            // tag_first holds the raw path that removeLinearContainerPic4Uri matches against.
            // tag_second holds the index within this call only, and restarts at 0 on every
            // setImages call.
            imageView.setTag(R.id.tag_first, imageArr[i]);
            imageView.setTag(R.id.tag_second, i);

            if (imageArr[i].contains("http://") || imageArr[i].contains("https://")) {
                imageLoader.displayImage(imageArr[i], imageView);
            } else {
                imageLoader.displayImage("file://" + imageArr[i], imageView);
            }
            // Inserting at childCount - 1 keeps the container's existing last child at the end.
            // With one child, the first picture goes to index 0 and the next to index 1. If the
            // container is empty, the index is -1 and addView appends.
            linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
            paths.add(imageArr[i]);
        }

        changeImgAddDes();
    }

    /**
     * Removal is decided by matching uri against each thumbnail's path tag.
     */
    public void removePic(String uri, int whichOne) {
        removeLinearContainerPic4Uri(whichOne, uri);
    }

    /**
     * 创建照片控件，均匀布局
     */
    private ImageView createImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
        lp.setMargins(6, 0, 6, 0);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped ImageView carries both tags, so the listener can read its path and
                // its index.
                listener.onClickPic(v);
            }
        });
        return imageView;
    }

    private void removeLinearContainerPic4Uri(int whichOne, String uri) {
        // The scan does not stop early, so with duplicate paths the last matching view is removed,
        // while removePathUri4Uri drops the first matching path. Either way, one view and one path
        // go.
        int index = -1;
        int childCount = linearPicContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView childAt = (ImageView) linearPicContainer.getChildAt(i);

            // A child with no tag gives null, which never equals uri, so untagged children are
            // never removed.
            String imguri = (String) childAt.getTag(R.id.tag_first);
            if (uri.equals(imguri)) {
                index = i;
            }
        }
        if (index != -1) {
            linearPicContainer.removeViewAt(index);
            removePathUri4Uri(paths, uri);
        }
        // Runs even when nothing matched, which keeps the hint in step with paths.
        changeImgAddDes();
    }

    /**
     * 如果已添加图片，隐藏添加图片文字说明
     */
    private void changeImgAddDes() {
        if (paths.size() > 0) {
            txtAddImgDes.setVisibility(View.GONE);
        } else {
            txtAddImgDes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移除当前uri
     */
    private void removePathUri4Uri(List<String> l, String uri) {
        int size = l.size();
        int removeIndex = -1;
        // Stops at the first equal string, so only one occurrence is removed per call.
        for (int i = 0; i < size; i++) {
            String string = l.get(i);
            if (string.equals(uri)) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            // With an int argument, List.remove removes by position rather than by value.
            l.remove(removeIndex);
        }
    }

    public boolean hasPic() {
        return paths.size() > 0;
    }

    public List<String> getImages() {
        // Returns the field itself, so a caller that changes the list also changes what hasPic and
        // the hint logic see.
        return paths;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setUiListener(UiAddPicListener uilistener) {
        listener = uilistener;
    }

    public interface UiAddPicListener {
        public void onClickAddNewPic(View view);

        public void onClickPic(View view);
    }
}
