/*
 * Screen for adding one entry to a decoration-progress record. The user writes text and adds
 * photos from the camera or an album picker; the header's upload button sends the photos to Qiniu
 * and then posts the text and the returned paths to the saveProgressDetail endpoint. The paths
 * list and the thumbnails in linearPicContainer are kept in step: each add puts a path in the list
 * and an ImageView tagged with that path before the container's last child, and each delete
 * removes both. Album picks arrive through the EventBus tag imageSelectComplete, camera shots
 * through onActivityResult, and deletions from a thumbnail's popup or the imageDeleteComplete
 * event. On success it posts the parsed detail and the progress code over EventBus and finishes.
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

public class AddNewDecorateProgressGActivity extends BaseAddNewDecorateProgress {

    private static final String TAG = "AddNewDecorateProgressA";

    @ViewInject(R.id.edit_aandp_content)
    private EditText editContent;
    @ViewInject(R.id.txt_aandp_addImgDes)
    private TextView txtAddImgDes;
    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment;
    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;
    @ViewInject(R.id.ll_aandp_picContainer)
    private LinearLayout linearPicContainer;
    /**
     * Detail passed in by the starting Intent; its code is sent as the request's code and repeated
     * as the type of every image, so it must be present before anything is uploaded.
     */
    private DecorateProgressDetail intentDpd;
    private PhotoPopupWindows popupWindows;

    /** 存储已经选择的图片路径 */
    private List<String> paths = new ArrayList<String>();
    private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /**
     * Request code for the camera intent; onActivityResult only handles results carrying this
     * code.
     */
    private static final int TAKE_PICTURE = 0;

    /** 默认为拍照 */
    private int uploadMode = 1;
    /**
     * Side length in pixels of every thumbnail, set in initView before any thumbnail can be
     * created.
     */
    private int imageViewSize;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_add_new_decorate_progress_g;
    }

    @Override
    protected void initHeadView() {
        Intent intent = this.getIntent();
        intent.getStringExtra("String_title");
        String picDes = intent.getStringExtra("String_picDes");
        // Cast from the Serializable extra; if the starting Intent has no such extra this stays
        // null.
        this.intentDpd = (DecorateProgressDetail) intent.getSerializableExtra("DecorateProgressDetail");

        this.txtAddImgDes.setText(picDes);

        // 返回键
        findViewById(R.id.img_head_back).setOnClickListener(this.headBackDialogListener);

        ((TextView) findViewById(R.id.txt_head_right)).setText("上传");
        // Upload flow: validate, upload local files to Qiniu, then submitNewProgressDetail posts
        // the returned paths.
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = AddNewDecorateProgressGActivity.this.editContent.getText().toString().trim();
                // Refuses only when both are empty; text alone uploads with no images, and images
                // alone are sent with empty content.
                if (TextUtils.isEmpty(content) && AddNewDecorateProgressGActivity.this.paths.size() == 0) {
                    ToastUtil.showShort(AddNewDecorateProgressGActivity.this.mContext, "说点什么，或者上传个图片吧");
                } else {

                    List<String> typeList = new ArrayList<String>();

                    // Builds one type entry per selected path, all the same code; with three paths
                    // and code "X" the list is X, X, X, matching the path list index by index.
                    int size = AddNewDecorateProgressGActivity.this.paths.size();
                    for (int i = 0; i < size; i++) {
                        typeList.add(AddNewDecorateProgressGActivity.this.intentDpd.getCode());
                    }

                    // This dialog is closed by submitNewProgressDetail's callbacks.
                    CustomDialog.showProgressDialog(AddNewDecorateProgressGActivity.this.mContext, "上传中...");
                    // The listener receives the uploaded paths and their types, which become the
                    // indexed request fields.
                    QiniuManager.getInstance().startSubmit(AddNewDecorateProgressGActivity.this.appContext,
                            AddNewDecorateProgressGActivity.this.paths, typeList,
                            new QiniuManager.OnUpdateQiniuSuccessListener() {
                                @Override
                                public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                                    submitNewProgressDetail(qiniuPaths, qiniuPathsType);
                                }
                            }, getSupportFragmentManager());

                }
            }
        });

    }

    @Override
    protected void initView() {
        // Must run before any thumbnail is built, since createImageView sizes views from
        // imageViewSize.
        initImageViewSize();

        this.typefaceManager.setTextViewTypeface(this.editContent);
        this.typefaceManager.setTextViewTypeface(this.txtAddImgDes);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }

    /**
     * Selects camera mode (1); the restyle runs only on a real change, so repeated taps on the
     * selected tab do nothing.
     */
    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View v) {
        if (this.uploadMode != 1) {
            this.uploadMode = 1;
            this.txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
            this.txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
            this.txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
            this.txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Selects album mode (2), mirroring the left tab's styling.
     */
    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View v) {
        if (this.uploadMode != 2) {
            this.uploadMode = 2;
            this.txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
            this.txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
            this.txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
            this.txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
        }
    }

    /**
     * Chooses the source for the add-picture tap from the mode set by the two tabs.
     */
    private void entryModePage() {
        if (this.uploadMode == 1) {
            photo();
        } else {
            album();
        }
    }

    protected void submitNewProgressDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
        // Read again when Qiniu reports success, so text edited during the upload is what gets
        // sent.
        String content = AddNewDecorateProgressGActivity.this.editContent.getText().toString().trim();

        Map<String, String> requestMap = new HashMap<String, String>();

        // Writes three indexed fields per image; with two paths the map gets images[0],
        // imgType[0], describe[0], images[1], imgType[1] and describe[1], each describe being a
        // single space.
        int size = qiniuPaths.size();
        for (int i = 0; i < size; i++) {
            requestMap.put("images[" + i + "]", qiniuPaths.get(i));
            requestMap.put("imgType[" + i + "]", qiniuPathsType.get(i));
            requestMap.put("describe[" + i + "]", " ");
        }
        requestMap.put("uid", UserManager.getUserID(this.mSetting) + "");
        requestMap.put("content", content);
        // Calls toString on the cached value, so a progressID must already be cached before this
        // runs.
        requestMap.put("progressId", App.getInstance().getCache4Key("progressID").toString());
        requestMap.put("code", AddNewDecorateProgressGActivity.this.intentDpd.getCode());

        final NetworkEngine instance = NetworkEngine.getInstance(this.mContext,
                NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://api.example/jimi.php?method=saveProgressDetail", requestMap,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        Log.e(TAG, "json >>> " + jsonStr);
                        // Return code 0 means the server refused, 1 means saved; any other value
                        // does nothing beyond closing the dialog.
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            // 服务器返回失败
                            case 0:
                                Log.e(TAG, "服务器返回失败！！！");

                                // On refusal the Qiniu token service is started again and the
                                // screen stays open with its text and images.
                                startService(new Intent(mContext, QiniuTokenService.class));
                                break;
                            // 成功
                            case 1:

                                // The saved entry is parsed only when the response carries a
                                // non-empty detail; its images field is itself a JSON array string
                                // parsed into KeyAndValue pairs.
                                String detail = getJson4Key(jsonStr, "detail");
                                if (!TextUtils.isEmpty(detail)) {
                                    DecorateProgressDetailsItem item = JSON.parseObject(detail, DecorateProgressDetailsItem.class);
                                    if (null != item) {

                                        String images = item.getImages();
                                        List<KeyAndValue> parseArray = JSON.parseArray(images, KeyAndValue.class);
                                        item.setImagesList(parseArray);

                                        EventBus.getDefault().post(item, "onSubmitProgressSuccessList");
                                    } else {
                                        Log.e(TAG, "解析返回的数据 null == item");
                                    }

                                }

                                // Posted on every success, whether or not a detail was parsed, so
                                // listeners learn which code was updated.
                                EventBus.getDefault().post(AddNewDecorateProgressGActivity.this.intentDpd.getCode(), "onSubmitSuccess");
                                ToastUtil.showShort(AddNewDecorateProgressGActivity.this.mContext, "上传成功");
                                finish();

                                break;
                            default:
                                break;
                        }
                        // Runs after every return code, including after finish has been requested
                        // on success.
                        CustomDialog.closeProgressDialog();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // Network errors close the dialog with a notice; the selection and text
                        // stay as they were.
                        CustomDialog.closeProgressDialog();
                        ToastUtil.showShort(AddNewDecorateProgressGActivity.this.mContext, "上传失败");
                    }
                });
    }

    @OnClick(R.id.linear_aandp_addPic)
    public void addPicClick(View v) {
        entryModePage();
    }

    /**
     * Builds the camera-or-album popup once and reuses it on later calls, anchoring it on the back
     * button.
     */
    private void showPopup() {
        if (this.popupWindows == null) {
            this.popupWindows = new PhotoPopupWindows(AddNewDecorateProgressGActivity.this.thisActivity,
                    this.mContext);
            this.popupWindows.init(new String[]{"拍照", "从相册选取",},
                    new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark,},
                    new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddNewDecorateProgressGActivity.this.photo();
                            AddNewDecorateProgressGActivity.this.popupWindows.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddNewDecorateProgressGActivity.this.album();
                            AddNewDecorateProgressGActivity.this.popupWindows.dismiss();
                        }
                    },});
        }

        this.popupWindows.show(findViewById(R.id.img_head_back));
    }

    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        // String.split drops trailing empty strings, so "a;b;" gives two entries, not three.
        String[] imageArr = images.split(";");
        Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
        int len = imageArr.length;
        for (int i = 0; i < len; i++) {
            // Skips paths already selected, so reopening the picker with earlier choices adds no
            // duplicate thumbnails.
            if (!isExist(this.paths, imageArr[i])) {
                this.paths.add(imageArr[i]);


                ImageView imageView = createImageView();
                imageView.setTag(R.id.tag_first, imageArr[i]);
                this.imageLoader.displayImage("file://" + imageArr[i], imageView);
                // Inserting at childCount - 1 keeps the container's existing last child at the
                // end; on an empty container the index is -1, which appends.
                this.linearPicContainer.addView(imageView, this.linearPicContainer.getChildCount() - 1);


            }
        }
        // Hides or shows the hint according to whether any path remains.
        changeImgAddDes();
    }

    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int index) {
        Log.v(TAG, "删除图片.....");
        // Looks up by position, then removes the thumbnail, the path and updates the hint text;
        // an index outside the list throws.
        removeLinearContainerPic4Uri(this.paths.get(index));
    }

    /**
     * The hint under the picture row is shown only while no image is selected.
     */
    private void changeImgAddDes() {
        if (this.paths.size() > 0) {
            this.txtAddImgDes.setVisibility(View.GONE);
        } else {
            this.txtAddImgDes.setVisibility(View.VISIBLE);
        }
    }

    private void photo() {
        // mkdir creates only this last folder, which is enough because its parent is the storage
        // root.
        String folderPath = Environment.getExternalStorageDirectory() + "/myimage/";
        File folderPathFile = new File(folderPath);
        if (!folderPathFile.exists()) {
            folderPathFile.mkdir();
        }
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named by the current time in milliseconds, so each capture gets a new file.
        File file = new File(folderPathFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Kept in the base class field so onActivityResult knows which file the camera wrote.
        this.cameraFilePath = file.getPath();

        // The authority must match the FileProvider declared for this package; the camera writes
        // the photo through this content Uri.
        Uri imageUri = FileProvider.getUriForFile(this.mContext, this.mContext.getApplicationContext().getPackageName() + ".provider", file);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    private void album() {
        Intent intent = new Intent(mContext, ImageFolderActivity.class);
        // Allows up to 999 picks, while camera shots stop being added at 99.
        intent.putExtra("int_max_number", 999);
        if (this.paths.size() > 0) {
            // Joins the current selection with a trailing separator, so paths a and b become
            // "a;b;", letting the picker show what is already chosen.
            StringBuffer buffer = new StringBuffer();

            int len = this.paths.size();
            for (int i = 0; i < len; i++) {
                buffer.append(this.paths.get(i)).append(";");
            }
            intent.putExtra("paths_string", buffer.toString());
        }
        // Started without a request code; the choice comes back through the imageSelectComplete
        // event.
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored, though the hint is still refreshed below.
        switch (requestCode) {
            case TAKE_PICTURE:
                Log.e(TAG, "onActivityResult, paths.size() = " + paths.size() + ",,,, resultCode = " + resultCode);
                // A cancelled capture or a list already at 99 paths adds nothing, though the file
                // name was still reserved.
                if (this.paths.size() < 99 && resultCode == RESULT_OK) {
                    Log.e(TAG, "拍照后，进入if");
                    // Uses the path chosen in photo(); the same path goes into the list and the
                    // thumbnail's tag so deletion can find both.
                    this.paths.add(this.cameraFilePath);

                    ImageView imageView = createImageView();
                    imageView.setTag(R.id.tag_first, this.cameraFilePath);
                    this.imageLoader.displayImage("file://" + this.cameraFilePath, imageView);
                    this.linearPicContainer.addView(imageView, this.linearPicContainer.getChildCount() - 1);

                }
                break;
        }
        changeImgAddDes();
    }

    private void initImageViewSize() {
        // 60 dp converted to pixels, giving square thumbnails that keep the same physical size
        // across screen densities.
        this.imageViewSize = ADKDisplayUtil.dip2px(this, 60);
        Log.e(TAG, " imageViewSize >>> " + this.imageViewSize);
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(this.mContext);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.imageViewSize, this.imageViewSize);
        // Margins are in raw pixels, not dp, so the gap between thumbnails varies with density.
        params.setMargins(6, 0, 6, 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Each thumbnail reads its own path from the tag, so one listener shape serves every
        // image.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String uri = (String) v.getTag(R.id.tag_first);
                showDeletePopup(uri);
            }

            // A new one-item confirmation popup is built on every tap; confirming removes the
            // thumbnail and its path.
            private void showDeletePopup(final String uri) {
                final PhotoPopupWindows popupWindows = new PhotoPopupWindows(AddNewDecorateProgressGActivity.this.thisActivity,
                        AddNewDecorateProgressGActivity.this.mContext);
                popupWindows.init(new String[]{"确定删除",},
                        new int[]{R.color.app_txt_blue_dark,},
                        new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeLinearContainerPic4Uri(uri);
                                popupWindows.dismiss();
                            }
                        },});
                popupWindows.show(AddNewDecorateProgressGActivity.this.findViewById(R.id.img_head_back));
            }
        });

        return imageView;
    }

    /** 同时移除集合的数据 */
    private void removeLinearContainerPic4Uri(String uri) {

        // The loop does not stop at a match, so if two children carry the same path the last one
        // is removed.
        int index = -1;
        int childCount = this.linearPicContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) this.linearPicContainer.getChildAt(i);
            String imguri = (String) imageView.getTag(R.id.tag_first);
            if (uri.equals(imguri)) {
                index = i;
            }

        }

        // When no thumbnail carries the path, the path list is left untouched, keeping list and
        // views in step.
        if (index != -1) {
            this.linearPicContainer.removeViewAt(index);
            removePathUri4Uri(this.paths, uri);
        }

        changeImgAddDes();

    }

    /**
     * Removes only the first equal entry, matching how imageSelectComplete avoids adding
     * duplicates.
     */
    private void removePathUri4Uri(List<String> l, String uri) {
        int removeIndex = -1;
        int size = l.size();
        for (int i = 0; i < size; i++) {
            String string = l.get(i);
            if (string.equals(uri)) {
                removeIndex = i;
                break;
            }
        }

        if (removeIndex != -1) {
            l.remove(removeIndex);
        }
    }

}
