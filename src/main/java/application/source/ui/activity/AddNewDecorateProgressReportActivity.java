/*
 * Lets the user write a note and attach pictures to a progress entry, then uploads both. Pictures
 * come from the camera through onActivityResult, or from an album picker whose choice arrives
 * through the imageSelectComplete event. Each chosen path goes into paths and is shown as a
 * thumbnail in linearPicContainer, and removeLinearContainerPic4Uri keeps the two in step when a
 * picture is deleted. The header upload button sends the local paths through QiniuManager, whose
 * success callback passes the remote paths to submitNewProgressDetail. That method posts them with
 * the note, and on success it broadcasts events and closes the screen; uploadMode, switched by the
 * two tab views, decides which source the add button opens.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseAddNewDecorateProgress;
import application.source.bean.DecorateProgressDetail;
import application.source.bean.DecorateProgressDetailsItem;
import application.source.bean.KeyAndValue;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.QiniuManager;
import application.source.manager.UserManager;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.ui.service.QiniuTokenService;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加 进度详情
 */
public class AddNewDecorateProgressReportActivity extends BaseAddNewDecorateProgress {
    private static final String TAG = "AddProgressReport";

    @ViewInject(R.id.edit_aandp_content)
    private EditText editContent;
    @ViewInject(R.id.txt_aandp_addImgDes)
    private TextView txtAddImgDes;
    @ViewInject(R.id.ll_aandp_picContainer)
    private LinearLayout linearPicContainer;

    private PhotoPopupWindows popupWindows; // 窗口管理类

    /**
     * Local file paths of the chosen pictures, in display order and in upload order; each entry
     * matches one thumbnail whose tag_first tag holds the same string.
     */
    private List<String> paths = new ArrayList<>();
    private Map<String, Bitmap> bitmaps = new HashMap<>();

    /**
     * Only the two tab click handlers write this, and only entryModePage reads it.
     */
    private int uploadMode = 1;    // 上传方式（1、拍照   2、从相册选择）
    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment;
    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;


    /**
     * Edge length in pixels of every square thumbnail; initView sets it before any thumbnail is
     * created.
     */
    private int imageViewSize;
    /**
     * Progress detail passed in by the caller; its code is sent with the upload and posted with
     * onSubmitSuccess, so it must be non-null when submitting.
     */
    private DecorateProgressDetail intentDpd;

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int TAKE_PICTURE = 0;//照相

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_add_new_decorate_progress_report;
    }

    @Override
    protected void initHeadView() {
        Intent intent = getIntent();
        intent.getStringExtra("String_title");
        String picDes = intent.getStringExtra("String_picDes");
        txtAddImgDes.setText(picDes);
        findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);
        ((TextView) findViewById(R.id.txt_head_right)).setText("上传");
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = editContent.getText().toString().trim();
                // Rejects an upload with neither text nor pictures.
                if (TextUtils.isEmpty(content) && paths.size() == 0) {
                    ToastUtil.showShort(mContext, "说点什么，或者上传个图片吧");
                    return;
                }

                // A picture is required even when text is present, e.g. the note "done" with no
                // picture shows "请上传图片" and stops.
                if (paths.size() == 0) {
                    ToastUtil.showShort(mContext, "请上传图片");
                    return;
                }

                // One type entry per path, all the same code, so typeList stays the same length as
                // paths.
                List<String> typeList = new ArrayList<>();

                for (int i = 0; i < paths.size(); i++) {
                    typeList.add("71");
                }

                // The dialog opened here is closed in the network callbacks of
                // submitNewProgressDetail.
                CustomDialog.showProgressDialog(mContext, "上传中...");
                // 上传到七牛服务器
                QiniuManager.getInstance().startSubmit(appContext, paths, typeList, new QiniuManager.OnUpdateQiniuSuccessListener() {

                    @Override
                    public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                        // Submission runs only after the upload reports success, using the remote
                        // paths it returned.
                        submitNewProgressDetail(qiniuPaths, qiniuPathsType);
                    }
                }, getSupportFragmentManager());
            }
        });
    }

    @Override
    protected void initView() {
        initImageViewSize();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // Read here and used later by submitNewProgressDetail through getCode().
        intentDpd = (DecorateProgressDetail) getIntent().getSerializableExtra("DecorateProgressDetail");
        typefaceManager.setTextViewTypeface(editContent);
        typefaceManager.setTextViewTypeface(txtAddImgDes);
    }

    /**
     * 上半部分 左边的fragment
     */
    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View v) {
        // Tapping the tab that is already selected returns at once, so the styles change only on a
        // real switch.
        if (uploadMode == 1) return;
        uploadMode = 1;

        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);

        // title文字
        txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
        txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * 上半部分 右边的fragment
     */
    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View v) {
        if (uploadMode == 2) return;
        uploadMode = 2;

        txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
        txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);

        // title文字
        txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
        txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
    }

    /**
     * 按上传方式进入拍照或相册
     */
    private void entryModePage() {
        // Mode 1 opens the camera; any other value opens the album.
        if (uploadMode == 1) {
            photo();
        } else {
            album();
        }
    }

    /**
     * 提交到服务器
     */
    protected void submitNewProgressDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
        String content = editContent.getText().toString().trim();

        Map<String, String> requestMap = new HashMap<>();
        // Builds indexed form fields per remote image; e.g. two paths give images[0] and
        // images[1], each with imgType[i] set to the fixed code "71" regardless of qiniuPathsType,
        // and describe[i] set to a single space.
        int size = qiniuPaths.size();
        for (int i = 0; i < size; i++) {
            requestMap.put("images[" + i + "]", qiniuPaths.get(i));
            requestMap.put("imgType[" + i + "]", "71");
            requestMap.put("describe[" + i + "]", " ");
        }

        requestMap.put("uid", "" + UserManager.getUserID(mSetting));
        requestMap.put("content", content);
        // The app cache must hold a progressID entry by now, because toString is called on the
        // lookup result.
        requestMap.put("progressId", App.getInstance().getCache4Key("progressID").toString());
        requestMap.put("code", intentDpd.getCode());

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=saveProgressDetail", requestMap, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json >>> " + jsonStr);
                // Only codes 0 and 1 are handled; any other code skips both branches, so the
                // dialog is closed below and the screen stays open.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 0:
                        Log.e(TAG, "服务器返回失败！！！");
                        // On code 0 the token service is started and the screen stays open with
                        // the user's pictures and text intact.
                        startService(new Intent(mContext, QiniuTokenService.class));
                        break;
                    case 1:
                        // A non-empty detail is parsed into an item, its images string is parsed
                        // into a KeyAndValue list, and the item is posted to
                        // onSubmitProgressSuccessList; an empty detail skips this but is still
                        // treated as success below.
                        String detail = getJson4Key(jsonStr, "detail");
                        if(!TextUtils.isEmpty(detail)){
                            DecorateProgressDetailsItem item = JSON.parseObject(detail, DecorateProgressDetailsItem.class);
                            if (item != null) {
                                String images = item.getImages();
                                List<KeyAndValue> parseArray = JSON.parseArray(images, KeyAndValue.class);
                                item.setImagesList(parseArray);
                                EventBus.getDefault().post(item, "onSubmitProgressSuccessList");
                            } else {
                                Log.e(TAG, "解析返回的数据 null == item");
                            }
                        }
                        // 提交成功, 关闭到上级页面
                        EventBus.getDefault().post(intentDpd.getCode(), "onSubmitSuccess");
                        ToastUtil.showShort(mContext, "上传成功");
                        finish();
                        break;
                }
                // Runs after the switch, so the dialog is closed for every return code.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                // On a network error the dialog is closed, and paths and thumbnails are kept so
                // the user can upload again.
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
                ToastUtil.showShort(mContext, "上传失败");
            }
        });
    }

    /**
     * 添加图片
     */
    @OnClick(R.id.txt_aandp_addPic)
    public void addPicClick(View v) {
        entryModePage();
    }

    /**
     * 弹出 选择 拍照还是从相册选取
     */
    private void showPopup() {
        // The popup is built once and reused; each entry opens its source and then dismisses the
        // popup.
        if (popupWindows == null) {
            popupWindows = new PhotoPopupWindows(this, mContext);
            popupWindows.init(new String[]{"拍照", "从相册选取"},
                    new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark}, new View.OnClickListener[]{
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 照相
                                    photo();
                                    popupWindows.dismiss();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 从相册选取
                            album();
                            popupWindows.dismiss();
                        }
                    }});
        }
        popupWindows.show(findViewById(R.id.img_head_back));
    }

    /**
     * 选择图片的回调
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        // 显示图片
        String[] imageArr = images.split(";");
        Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
        // Paths arrive joined by ";", and split drops trailing empty strings, so "a.jpg;b.jpg;"
        // gives two entries.
        int len = imageArr.length;
        for (int i = 0; i < len; i++) {
            // Paths already in the list are skipped, so resending a whole selection only adds the
            // new pictures.
            if (!isExist(paths, imageArr[i])) {
                paths.add(imageArr[i]);
                ImageView imageView = createImageView();
                imageView.setTag(R.id.tag_first, imageArr[i]);
                imageLoader.displayImage("file://" + imageArr[i], imageView);
                // Inserting at childCount - 1 places each thumbnail after the earlier ones but
                // before the container's last child, which stays at the end.
                linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
            }
        }
        changeImgAddDes();
    }

    /**
     * 选择图片 删除图片
     */
    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int index) {
        // Turns the picker's position into a path, then removes it through the same path-based
        // routine that the delete popup uses.
        Log.v(TAG, "删除图片.....");
        // This looks up by position, so index must be within 0..size-1.
        removeLinearContainerPic4Uri(paths.get(index));
    }

    /**
     * 改变下面的描述
     */
    private void changeImgAddDes() {
        // The hint is visible only while no picture is chosen.
        if (paths.size() > 0) {
            txtAddImgDes.setVisibility(View.GONE);
        } else {
            txtAddImgDes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拍照
     */
    private void photo() {
        //按照指定的路径创建文件夹
        String folderPath = Environment.getExternalStorageDirectory() + "/myimage/";
        File folderPathFile = new File(folderPath);
        if (!folderPathFile.exists()) {
            // mkdir creates only the last folder level, inside the external storage root.
            folderPathFile.mkdir();
        }

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name comes from the current time in milliseconds plus ".jpg".
        File file = new File(folderPathFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Saved before launching because the camera writes to EXTRA_OUTPUT and returns no path;
        // onActivityResult reads cameraFilePath.
        cameraFilePath = file.getPath();
        // The authority, package name plus ".provider", must match a FileProvider declared in the
        // manifest, otherwise getUriForFile throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 从相册选取
     */
    private void album() {
        Intent intent = new Intent(mContext, ImageFolderActivity.class);
        intent.putExtra("int_max_number", 999);

        if (paths.size() > 0) {
            // Sends the current selection joined with ";" and a trailing separator, e.g. two paths
            // become "a.jpg;b.jpg;".
            StringBuffer buffer = new StringBuffer();
            int len = paths.size();
            for (int i = 0; i < len; i++) {
                buffer.append(paths.get(i)).append(";");
            }
            intent.putExtra("paths_string", buffer.toString());
        }
        // Started without a request code, so onActivityResult gets nothing from it; picked images
        // reach this class through the imageSelectComplete subscriber.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                Log.e(TAG, "onActivityResult, paths.size() = " + paths.size() + ",,,, resultCode = " + resultCode);
                // A photo is added only when the camera reports RESULT_OK and fewer than 99 paths
                // exist; a cancelled capture, or a 100th photo, adds nothing.
                if (paths.size() < 99 && resultCode == RESULT_OK) {
                    Log.e(TAG, "拍照后，进入if");
                    paths.add(cameraFilePath);
                    ImageView imageView = createImageView();
                    imageView.setTag(R.id.tag_first, cameraFilePath);
                    imageLoader.displayImage("file://" + cameraFilePath, imageView);
                    linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
                }
                break;
        }
        // Runs for every result, whatever the request code.
        changeImgAddDes();
    }

    /**
     * 计算图片控件的尺寸
     */
    private void initImageViewSize() {
        // 60 dp turned into pixels by ADKDisplayUtil.dip2px, so thumbnails keep the same physical
        // size across screen densities.
        imageViewSize = ADKDisplayUtil.dip2px(this, 60.0F);
        Log.e(TAG, " imageViewSize >>> " + imageViewSize);
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Square thumbnail of imageViewSize pixels; setMargins takes pixels, so the 6 on each side
        // is not scaled by density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
        params.setMargins(6, 0, 6, 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the path set at creation, so deletion goes by path rather than by
                // position.
                String uri = (String) v.getTag(R.id.tag_first);
                showDeletePopup(uri);
            }

            // 显示删除popup窗口
            private void showDeletePopup(final String uri) {
                // A new popup is built on every tap, each bound to the tapped thumbnail's path.
                final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
                popupWindows.init(new String[]{"确定删除"},
                        new int[]{R.color.app_txt_blue_dark}, new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 拿到对应的图片 对比，删除并从容器删除
                                        removeLinearContainerPic4Uri(uri);
                                        popupWindows.dismiss();
                                    }
                                }});
                popupWindows.show(findViewById(R.id.img_head_back));
            }

        });
        return imageView;
    }

    /**
     * 从容器删除
     */
    private void removeLinearContainerPic4Uri(String uri) {
        int index = -1;
        int childCount = linearPicContainer.getChildCount();
        // Checks every child and keeps the last whose tag equals uri; a child without a tag gives
        // null and never matches.
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) linearPicContainer.getChildAt(i);
            String imguri = (String) imageView.getTag(R.id.tag_first);
            if (uri.equals(imguri)) {
                index = i;
            }
        }

        // The path is removed only when a matching view was found; otherwise paths is left
        // unchanged.
        if (index != -1) {
            linearPicContainer.removeViewAt(index);
            // 同时删除集合对应的path
            removePathUri4Uri(paths, uri);
        }

        // Refreshes the hint whether or not anything was removed.
        changeImgAddDes();
    }

    /**
     * 删除集合中的path
     */
    private void removePathUri4Uri(List<String> list, String uri) {
        // Removes only the first entry equal to uri; with no match the list stays unchanged.
        int size = list.size();
        int removeIndex = -1;
        for (int i = 0; i < size; i++) {
            String path = list.get(i);
            if (path.equals(uri)) {
                removeIndex = i;
                break;
            }
        }

        if (removeIndex != -1) {
            list.remove(removeIndex);
        }
    }
}
