/*
 * Shows a bottom popup with three tabs of message templates taken from a Template: the first two
 * tabs list text entries, and the third shows a two-column grid of images. Picking a text entry
 * posts its content on EventBus under the tag showTemplateInInput. Picking an image opens a
 * confirm dialog that hands the image's local cache path to the SendTempleImageCallback.
 * currentPagerIndex records the selected tab and decides how item clicks are read, and gridAdapter
 * holds the flattened image list that both the grid and the dialog index. While the grid binds its
 * cells, it downloads each image through Fresco into an external-cache folder, which is the path
 * the dialog later reports.
 */
package application.source.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.source.bean.Template;
import application.source.bean.TemplateImage;
import application.source.bean.TemplateItem;
import application.source.manager.TypefaceManager;

import cn.fcz.jimi.R;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simple.eventbus.EventBus;

public class TemplatePopupWindows extends PopupWindow {

    private String TAG = "TemplatePopupWindows";
    private Context mContext;
    private Activity mActivity;
    private View root;
    private TypefaceManager typefaceManager;
    /**
     * Stays -1 until initView runs; after that it is 0, 1 or 2 for the first, second or third tab.
     */
    private int currentPagerIndex = -1;
    private ArrayList<TemplateItem> tabList1;
    private ArrayList<TemplateItem> tabList2;
    private ArrayList<TemplateItem> tabList3;
    /**
     * Created only when the third tab is selected. The item-click branch that reads it runs only
     * when currentPagerIndex is 2, and that value is set in the same handler.
     */
    private MyGridAdapter gridAdapter;
    /**
     * May stay null, in which case confirming the send dialog does nothing.
     */
    private SendTempleImageCallback sendTempleImageCallback;

    public TemplatePopupWindows(Activity activity, Context context) {
        this.mContext = context;
        this.mActivity = activity;
        typefaceManager = TypefaceManager.getInstance(context);
        root = View.inflate(mContext, R.layout.popup_template, null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(context);
        // Two thirds of the screen height, dividing first: a 1920-pixel screen gives 640 * 2 =
        // 1280, and 1000 gives 333 * 2 = 666.
        int height = (dm.heightPixels / 3) * 2;
        this.setHeight(height);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.anim_popup_dir);
        this.setContentView(root);

        // 点击窗体空白处关闭
        this.root.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (TemplatePopupWindows.this.isShowing()) {
                    TemplatePopupWindows.this.dismiss();
                }
            }
        });

        // Restores the activity window alpha that show lowered to 0.7, whichever way the popup
        // closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 关闭popupWindow
     */
    public void closePopupWindow() {
        // Dismisses only while the popup is showing, so callers need no check of their own.
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * 初始化popWindow界面
     */
    public void init(Template template) {
        // The three lists are stored by reference and feed the first, second and third tab in that
        // order.
        tabList1 = template.huiBaoList;
        tabList2 = template.miaoShuList;
        tabList3 = template.tuCheList;

        //cancel btn
        Button btnCancel = (Button) root.findViewById(R.id.item_popupwindows_cancel);
        typefaceManager.setTextViewTypeface(btnCancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // initView must run after the lists are stored because it builds the first tab's adapter
        // from tabList1 at once. Calling init again replaces every listener it sets.
        initView();
    }

    public void setSendTempleImageCallback(SendTempleImageCallback sendTempleImageCallback) {
        this.sendTempleImageCallback = sendTempleImageCallback;
    }

    private void initView() {
        final GridView gridView = (GridView) root.findViewById(R.id.gridView);
        final TextView txtTitle01 = (TextView) root.findViewById(R.id.txt_title01);
        final TextView txtTitle02 = (TextView) root.findViewById(R.id.txt_title02);
        final TextView txtTitle03 = (TextView) root.findViewById(R.id.txt_title03);
        typefaceManager.setTextViewTypeface(txtTitle01);
        typefaceManager.setTextViewTypeface(txtTitle02);
        typefaceManager.setTextViewTypeface(txtTitle03);
        // Always starts on the first tab, as a one-column text list.
        currentPagerIndex = 0;
        txtTitle01.setTextColor(ContextCompat.getColor(mContext, R.color.appBaseColor));
        txtTitle02.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
        txtTitle03.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
        gridView.setNumColumns(1);
        gridView.setAdapter(new MyListAdapter(tabList1));

        txtTitle01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected is ignored, so its adapter is not
                // rebuilt. For the third tab, that also avoids a new MyGridAdapter with its own
                // thread pool.
                if (currentPagerIndex != 0) {
                    currentPagerIndex = 0;
                    txtTitle01.setTextColor(ContextCompat.getColor(mContext, R.color.appBaseColor));
                    txtTitle02.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
                    txtTitle03.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
                    gridView.setNumColumns(1);
                    gridView.setAdapter(new MyListAdapter(tabList1));
                }
            }
        });

        txtTitle02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPagerIndex != 1) {
                    currentPagerIndex = 1;
                    txtTitle01.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
                    txtTitle02.setTextColor(ContextCompat.getColor(mContext, R.color.appBaseColor));
                    txtTitle03.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
                    gridView.setNumColumns(1);
                    gridView.setAdapter(new MyListAdapter(tabList2));
                }
            }
        });

        txtTitle03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPagerIndex != 2) {
                    currentPagerIndex = 2;
                    txtTitle01.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
                    txtTitle02.setTextColor(ContextCompat.getColor(mContext, R.color.app_txt_gary_light));
                    txtTitle03.setTextColor(ContextCompat.getColor(mContext, R.color.appBaseColor));
                    // The image tab uses two columns, and its adapter is kept in gridAdapter
                    // because the confirm dialog reads the image list by position.
                    gridView.setNumColumns(2);
                    gridAdapter = new MyGridAdapter(tabList3);
                    gridView.setAdapter(gridAdapter);
                }
            }
        });

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long id) {
                // Since getItem returns null, position i is looked up directly: in tabList1 or
                // tabList2 for the text tabs, and in the flattened image list for the third tab.
                if (currentPagerIndex == 0) {
                    EventBus.getDefault().post(tabList1.get(i).content, "showTemplateInInput");
                    dismiss();
                } else if (currentPagerIndex == 1) {
                    EventBus.getDefault().post(tabList2.get(i).content, "showTemplateInInput");
                    dismiss();
                } else {
                    // The dialog is built and shown first and stays open after the popup is
                    // dismissed.
                    showSendTemplateDialog(i);
                    dismiss();
                }
            }
        });
    }

    /**
     * The preview is square, three quarters of the screen width: a 1080-pixel screen gives 270 * 3
     * = 810. The positive button reports a local file path, not the image URL.
     */
    private void showSendTemplateDialog(final int position) {
        DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(mContext);
        View v = View.inflate(mContext, R.layout.item_template_list_image, null);
        TextView txtLibName = (TextView) v.findViewById(R.id.txt_photoLibName);
        typefaceManager.setTextViewTypeface(txtLibName);
        txtLibName.setText("是否发送这张图片?");
        SimpleDraweeView img = (SimpleDraweeView) v.findViewById(R.id.img_templateImage);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((dm.widthPixels / 4) * 3, (dm.widthPixels / 4) * 3);
        // Raw pixel padding of 60 on the left and 80 on the top, with no dp conversion.
        v.setPadding(60, 80, 0, 0);
        img.setLayoutParams(params);
        img.setImageURI(Uri.parse(gridAdapter.templateImages.get(position).image));
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(v);
        builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.e(TAG, "--------------------------------------确认发送模板图片");
                if (sendTempleImageCallback != null) {
                    // Builds the same path that SaveBitmapRunnable writes to: the external cache
                    // directory, then /template-images/, then the name getFileNameCloudSuffix
                    // derives from the URL. Whether the file is there yet depends on that
                    // background save having finished.
                    String serverImageUrl = gridAdapter.templateImages.get(position).image;
                    File externalCacheDir = mContext.getExternalCacheDir();
                    String savePath = externalCacheDir.getAbsolutePath() + "/template-images";
                    String fileName = CommFileUtils.getFileNameCloudSuffix(serverImageUrl);
                    String absolutePath = savePath + "/" + fileName;
                    sendTempleImageCallback.onSendImage(absolutePath);
                }
            }
        });
        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 显示popupWindow
     *
     * @param parent 父视图,窗口显示在底部
     */
    public void show(View parent) {
        ADKSystemUtils.hideKeyboard(mActivity);
        backgroundAlpha(0.7f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置蒙层透明程度
     */
    public void backgroundAlpha(float bgAlpha) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }

    /**
     * Fetches and decodes the image through Fresco's image pipeline with progressive rendering
     * enabled. CallerThreadExecutor runs the subscriber's callbacks on whatever thread completes
     * the fetch, not on the main thread.
     */
    public void getImageBitmap(String url, BaseBitmapDataSubscriber subsciber) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);
        dataSource.subscribe(subsciber, CallerThreadExecutor.getInstance());
    }

    /**
     * Receives the local cache path of a template image the user confirmed in the send dialog.
     */
    public interface SendTempleImageCallback {
        void onSendImage(String imagePath);
    }

    /**
     * 自定义样式的GridView适配器
     */
    private class MyGridAdapter extends BaseAdapter {
        /**
         * A cached thread pool belongs to each adapter, and every bound cell queues a save check
         * on it.
         */
        private final ExecutorService executorService;
        private int width;
        private List<TemplateItem> list;
        private List<TemplateImage> templateImages;

        /**
         * Flattens every item's images into one list in item order, skipping items whose images
         * are null. For example, items A [a1, a2] and B [b1] give [a1, a2, b1], so the grid has
         * three cells.
         */
        MyGridAdapter(List<TemplateItem> list) {
            this.list = list;
            templateImages = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                TemplateItem templateItem = list.get(i);
                List<TemplateImage> ts = templateItem.images;
                if (ts != null) {
                    templateImages.addAll(ts);
                }
            }
            DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(mContext);
            int padding = ADKDisplayUtil.dip2px(mContext, 12);
            // Half the screen width minus 12 dp, so two square cells fit side by side. With 1080
            // pixels and 12 dp at 36 pixels, each cell is 540 - 36 = 504.
            width = (dm.widthPixels / 2) - padding;
            executorService = Executors.newCachedThreadPool();
        }

        @Override
        public int getCount() {
            return templateImages.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows inflate the layout and size the image once. Recycled rows reuse the holder
            // stored in the tag, so only the image and caption are reset below.
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_template_list_image, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                holder.imageView.setLayoutParams(params);
                typefaceManager.setTextViewTypeface(holder.txtPhotoLibName);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final String imageUrl = templateImages.get(position).image;
            // The caption is the content of the item whose first image has this URL. With [a1, a2,
            // b1] above, a1 shows A's content and b1 shows B's, while a2 matches no first image,
            // so its caption is hidden.
            String title = null;
            for (int i = 0; i < list.size(); i++) {
                TemplateItem templateItem = list.get(i);
                List<TemplateImage> ts = templateItem.images;
                if (ts != null) {
                    String imUrl = ts.get(0).image;
                    if (imUrl.equals(imageUrl)) {
                        title = templateItem.content;
                        break;
                    }
                }
            }
            holder.imageView.setImageURI(Uri.parse(imageUrl));
            // Empty text is set together with INVISIBLE so a recycled row does not keep an old
            // caption, while INVISIBLE still reserves the caption's space.
            if (TextUtils.isEmpty(title)) {
                holder.txtPhotoLibName.setVisibility(View.INVISIBLE);
                holder.txtPhotoLibName.setText("");
            } else {
                holder.txtPhotoLibName.setVisibility(View.VISIBLE);
                holder.txtPhotoLibName.setText(title);
            }

            // A save task is queued on every bind, including rebinds while scrolling. The
            // existence check in run keeps out repeat downloads once the file is written.
            executorService.execute(new SaveBitmapRunnable(imageUrl));
            return view;
        }

        class SaveBitmapRunnable implements Runnable {

            private String url;
            private String savePath;

            /**
             * The cache directory is read when the task is created, inside getView, and joined
             * with the same /template-images folder that the dialog path uses.
             */
            public SaveBitmapRunnable(String url) {
                this.url = url;
                File externalCacheDir = mContext.getExternalCacheDir();
                savePath = externalCacheDir.getAbsolutePath() + "/template-images";
            }

            @Override
            public void run() {
                // Downloads only when no cached file with the URL-derived name exists. A failed
                // fetch writes nothing, so the next bind of that cell tries again.
                String fileNameCloudSuffix = CommFileUtils.getFileNameCloudSuffix(url);
                File file = new File(savePath, fileNameCloudSuffix);
                if (!file.exists()) {
                    save(url);
                }
            }

            void save(final String url) {

                getImageBitmap(url, new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        String fileNameCloudSuffix = CommFileUtils.getFileNameCloudSuffix(url);
                        // Saved inside the callback, on the thread that delivered the result,
                        // while the decoded bitmap is still held by the data source.
                        CommonImageUtils.saveBitmap2local(bitmap, savePath, fileNameCloudSuffix);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                });
            }
        }

        class ViewHolder {
            @ViewInject(R.id.txt_photoLibName)
            TextView txtPhotoLibName;

            @ViewInject(R.id.img_templateImage)
            SimpleDraweeView imageView;
        }
    }

    /**
     * 自定义样式的列表适配器
     */
    private class MyListAdapter extends BaseAdapter {
        /**
         * Eight dp, converted to pixels once per adapter and applied on all four sides of each
         * row.
         */
        private final int padding;
        private List<TemplateItem> list;

        MyListAdapter(List<TemplateItem> list) {
            this.list = list;
            padding = ADKDisplayUtil.dip2px(mContext, 8);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null; the popup's click handler reads the tab list by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh TextView is created on every call and the recycled view is not used; each
            // row shows the item's content at full width.
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(list.get(i).content);
            typefaceManager.setTextViewTypeface(textView);
            return textView;
        }
    }
}
