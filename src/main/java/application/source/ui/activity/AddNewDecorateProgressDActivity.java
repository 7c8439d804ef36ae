/*
 * Builds a screen where the user writes text and attaches photos, uploads the photos through
 * QiniuManager, then posts the text and the returned image keys to the saveProgressDetail
 * endpoint. Photos arrive from the camera through onActivityResult, or from ImageFolderActivity
 * through the EventBus tag "imageSelectComplete". Each photo is appended to paths and shown as a
 * thumbnail in linearPicContainer. Removals go through removeLinearContainerPic4Uri, which keeps
 * the list and the thumbnails in step. uploadMode, switched by the two header tabs, decides
 * whether the add button opens the camera or the album. After a successful save, the parsed detail
 * and the intentDpd code are posted on EventBus and the activity finishes.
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

public class AddNewDecorateProgressDActivity extends BaseAddNewDecorateProgress {

    @ViewInject(R.id.edit_aandp_content)
    private EditText editContent;

    @ViewInject(R.id.ll_aandp_picContainer)
    private LinearLayout linearPicContainer;

    @ViewInject(R.id.txt_aandp_addImgDes)
    private TextView txtAddImgDes;


    /**
     * Ordered local file paths of the attached photos. imageDeleteComplete indexes into this list,
     * and album passes it to the picker joined with ";".
     */
    private List<String> paths = new ArrayList<String>();
    private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private PhotoPopupWindows popupWindows;

    /**
     * Thumbnail width and height in pixels, set in initView. createImageView relies on it being
     * set first; otherwise thumbnails would be 0 by 0.
     */
    private int imageViewSize;
    private static final String TAG = "AddNewDecorateProgressA";
    /**
     * Read from the launching intent. Its code is sent with the request and posted after success,
     * so submitNewProgressDetail needs it to be non-null.
     */
    private DecorateProgressDetail intentDpd;

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int TAKE_PICTURE = 0;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_add_new_decorate_progress_d;
    }

    @Override
    protected void initHeadView() {
        Intent intent = getIntent();
        intent.getStringExtra("String_title");
        String picDes = intent.getStringExtra("String_picDes");
        intentDpd = (DecorateProgressDetail) intent.getSerializableExtra("DecorateProgressDetail");
        txtAddImgDes.setText(picDes);

        // headBackDialogListener comes from the base class and handles the back arrow.
        findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);
        ((TextView) findViewById(R.id.txt_head_right)).setText("上传");
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editContent.getText().toString().trim();

                // Uploading is allowed with text only, with pictures only, or with both. With no
                // pictures, startSubmit receives empty lists.
                if (!TextUtils.isEmpty(content) || paths.size() != 0) {

                    //更新七牛
                    List<String> typeList = new ArrayList<String>();
                    // One type value "50" is added per path, so typeList lines up index by index
                    // with paths.
                    for (int i = 0; i < paths.size(); i++) {
                        typeList.add("50");
                    }
                    // This dialog is closed only inside the callbacks of submitNewProgressDetail,
                    // on error or after any server reply.
                    CustomDialog.showProgressDialog(mContext, "上传中...");
                    // The success listener receives the uploaded keys and their types as parallel
                    // lists, which submitNewProgressDetail reads by the same index.
                    QiniuManager.getInstance().startSubmit(appContext, paths, typeList, new QiniuManager.OnUpdateQiniuSuccessListener() {
                        @Override
                        public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                            submitNewProgressDetail(qiniuPaths, qiniuPathsType);
                        }
                    }, getSupportFragmentManager());

                } else {

                    ToastUtil.showShort(mContext, "说点什么，或者上传个图片吧");
                }
            }
        });
    }

    @Override
    protected void initView() {

        initImageViewSize();

        typefaceManager.setTextViewTypeface(editContent);
        typefaceManager.setTextViewTypeface(txtAddImgDes);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }

    /**
     * Left tab selects mode 1 (camera). The guard skips restyling when that tab is already
     * selected.
     */
    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View viewClick) {
        if (uploadMode != 1) {
            uploadMode = 1;
            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);

            txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
            txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Right tab selects mode 2 (album). It restyles both tabs in the mirror image of
     * leftFragmentClick.
     */
    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View viewClick) {
        if (uploadMode != 2) {
            uploadMode = 2;
            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);

            txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
            txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
        }
    }

    /**
     * Any uploadMode other than 1 opens the album.
     */
    private void entryModePage(){
        if(uploadMode == 1){
            photo();
        }else{
            album();
        }
    }

    /**
     * Starts at 1, so the add button opens the camera until the right tab is tapped.
     */
    private int uploadMode = 1;
    @ViewInject(R.id.txt_asu_leftFragment) // 左边
    private TextView txtLeftFragment;
    @ViewInject(R.id.txt_asu_rightFragment) // 右边
    private TextView txtRightFragment;



    /**
     * Builds the form fields for the save request. For each uploaded image it adds three indexed
     * keys; two images give images[0], images[1], imgType[0], imgType[1], describe[0] and
     * describe[1], and every describe value is a single space. qiniuPathsType must be at least as
     * long as qiniuPaths.
     */
    protected void submitNewProgressDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
        final String content = editContent.getText().toString().trim();

        final Map<String, String> requestMap4Code = new HashMap<String, String>();

        int size = qiniuPaths.size();
        for (int i = 0; i < size; i++) {
            requestMap4Code.put("images[" + i + "]", qiniuPaths.get(i));
            requestMap4Code.put("imgType[" + i + "]", qiniuPathsType.get(i));
            requestMap4Code.put("describe[" + i + "]", " ");
        }
        requestMap4Code.put("uid", "" + UserManager.getUserID(mSetting));
        requestMap4Code.put("content", content);
        // The progress id is taken from the app-wide cache and converted with toString, so a value
        // must already be cached under "progressID".
        requestMap4Code.put("progressId", App.getInstance().getCache4Key("progressID").toString());
        requestMap4Code.put("code", intentDpd.getCode());


        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);


        String url = "https://appserver.example/app.php?method=saveProgressDetail";

        // The fields are sent as a form POST through the Volley-backed engine, and the callback
        // runs with the server reply.
        instance.getData4VolleyPost(url, requestMap4Code, new INetMethod.ICallback() {

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // On a network error the dialog is closed and the screen stays open, so the user
                // can try again with the same attachments.
                CustomDialog.closeProgressDialog();
                ToastUtil.showShort(mContext, "上传失败");
            }

            @Override
            public void onSuccess(String json) {

                Log.e(TAG, "json >>> " + json);

                // getReturnCode comes from the base class and reads the status code from the
                // reply.
                int returnCode = getReturnCode(json);
                switch (returnCode) {
                    case 0:
                        Log.e(TAG, "服务器返回失败！！！");

                        // 返回失败，启动服务重新获取七牛 token
                        startService(new Intent(mContext, QiniuTokenService.class));
                        break;
                    case 1:

                        // The saved item arrives as a JSON string under "detail". Its images field
                        // is itself a JSON array string, which is parsed into KeyAndValue entries
                        // before the item is posted.
                        String detail = getJson4Key(json, "detail");
                        if (!TextUtils.isEmpty(detail)) {

                            DecorateProgressDetailsItem dpdi = JSON.parseObject(detail, DecorateProgressDetailsItem.class);

                            // 处理  imagesList

                            if(null != dpdi){
                                String images = dpdi.getImages();
                                List<KeyAndValue> imagesList = JSON.parseArray(images, KeyAndValue.class);

                                dpdi.setImagesList(imagesList);

                                EventBus.getDefault().post(dpdi, "onSubmitProgressSuccessList");

                            }else{
                                Log.e(TAG, "解析返回的数据 null == item");
                            }

                        }

                        // This is posted even when "detail" is empty, so listeners learn that the
                        // save succeeded.
                        EventBus.getDefault().post(intentDpd.getCode(), "onSubmitSuccess");

                        ToastUtil.showShort(mContext, "上传成功");

                        finish();

                        break;
                }

                // Reached for every return code. Codes other than 0 and 1 only close the dialog.
                CustomDialog.closeProgressDialog();
            }
        });

    }

    @OnClick(R.id.btn_aandp_addPic)
    public void addPicClick(View viewClick) {
        entryModePage();
    }

    /**
     * Builds the two-choice popup the first time it is needed and reuses it afterwards. Each
     * choice runs photo or album and then dismisses the popup.
     */
    private void showPopup() {
        if (popupWindows == null) {
            popupWindows = new PhotoPopupWindows(thisActivity, mContext);
            popupWindows.init(
                    new String[]{"拍照", "从相册选取"},
                    new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark},
                    new View.OnClickListener[]{
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    photo();
                                    popupWindows.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    album();
                                    popupWindows.dismiss();
                                }
                            }
                    }
            );
        }
        popupWindows.show(findViewById(R.id.img_head_back));
    }

    /**
     * Each path from the picker is added only if isExist does not find it already in paths. For
     * example, "a.jpg;b.jpg" with a.jpg already attached adds only b.jpg. String.split drops a
     * trailing empty entry, so "a.jpg;" yields a single path.
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        // images 为以 ; 分隔的本地图片路径
        String[] imageArr = images.split(";");

        Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);

        int len = imageArr.length;
        for (int i = 0; i < len; i++) {

            if (!isExist(paths, imageArr[i])) {
                paths.add(imageArr[i]);
                ImageView imageView = createImageView();
                imageView.setTag(R.id.tag_first, imageArr[i]);

                imageLoader.displayImage("file://" + imageArr[i], imageView);
                // The thumbnail is inserted just before the container's last child, so that child
                // stays at the end of the row.
                linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
            }
        }

        changeImgAddDes();
    }

    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int deleteIndex) {
        // deleteIndex 是删除 paths的下标
        Log.v(TAG, "删除图片.....");

        // The path at position deleteIndex is looked up, then its thumbnail, its entry in paths
        // and the hint text are updated. deleteIndex must be within paths.
        removeLinearContainerPic4Uri(paths.get(deleteIndex));
    }

    /**
     * The hint text is hidden whenever at least one photo is attached and shown again when none
     * remain.
     */
    private void changeImgAddDes() {
        if (paths.size() > 0) {
            txtAddImgDes.setVisibility(View.GONE);
        } else {
            txtAddImgDes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the myimage folder on external storage with mkdir, which creates only that last
     * level, and names the photo after the current millisecond time. The path is saved in
     * cameraFilePath before launch because the camera writes to the given URI and does not return
     * the path.
     */
    private void photo() {

        String folderPath = Environment.getExternalStorageDirectory() + "/myimage/";
        File folderPathFile = new File(folderPath);
        if (!folderPathFile.exists()) {
            folderPathFile.mkdir();
        }

        //启动系统照相程序
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(folderPathFile, String.valueOf(System.currentTimeMillis()) + ".jpg");

        cameraFilePath = file.getPath();

        // The authority is the package name plus ".provider", which has to match a FileProvider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }


    /**
     * Opens the picker with a limit of 999 and passes the already chosen paths joined with ";",
     * for example "x.jpg;y.jpg;". The selection returns through the imageSelectComplete event, not
     * through onActivityResult, because startActivity is used.
     */
    private void album() {

        Intent intent = new Intent(mContext, ImageFolderActivity.class);
        intent.putExtra("int_max_number", 999);

        int size = paths.size();
        if (size > 0) {
            StringBuffer buffer = new StringBuffer();
            int len = paths.size();
            for (int i = 0; i < len; i++) {
                buffer.append(paths.get(i)).append(";");
            }
            intent.putExtra("paths_string", buffer.toString());
        }

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case TAKE_PICTURE:

                Log.e(TAG, "onActivityResult, paths.size() = " + paths.size() + ",,,," + " resultCode = " + resultCode);

                // A camera photo is added only while fewer than 99 are attached and the result is
                // RESULT_OK. A cancelled capture leaves paths unchanged.
                if (paths.size() < 99) {

                    if (RESULT_OK == resultCode) {

                        Log.e(TAG, "拍照后，进入if");
                        paths.add(cameraFilePath);
                        ImageView imageView = createImageView();
                        imageView.setTag(R.id.tag_first, cameraFilePath);

                        imageLoader.displayImage("file://" + cameraFilePath, imageView);
                        linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
                    }
                }
                break;
        }

        // Runs for every request code, so the hint always reflects the current paths.
        changeImgAddDes();

    }

    private void initImageViewSize() {
        // 60 dp converted to pixels by ADKDisplayUtil, so thumbnails keep the same physical size
        // across screen densities.
        imageViewSize = ADKDisplayUtil.dip2px(this, 60f);

        Log.e(TAG, " imageViewSize >>> " + imageViewSize);
    }

    /**
     * Builds a square thumbnail with 6 px side margins and a grey background that shows while the
     * image loads. Clicking it reads the path stored in tag_first and opens a fresh one-choice
     * popup; confirming removes the photo by that path.
     */
    private ImageView createImageView() {
        ImageView res = new ImageView(mContext);
        res.setBackgroundColor(Color.parseColor("#EEEEEE"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);

        params.setMargins(6, 0, 6, 0);
        res.setLayoutParams(params);
        res.setScaleType(ImageView.ScaleType.CENTER_CROP);

        res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = (String) v.getTag(R.id.tag_first);

                showDeletePopup(uri);
            }

            private void showDeletePopup(final String uri) {
                final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
                popupWindows.init(
                        new String[]{"确定删除"},
                        new int[]{R.color.app_txt_blue_dark},
                        new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removeLinearContainerPic4Uri(uri);
                                        popupWindows.dismiss();
                                    }
                                }
                        }
                );
                popupWindows.show(findViewById(R.id.img_head_back));
            }
        });

        return res;
    }

    /**
     * Compares each child's tag_first path with uri; if several match, the last match is the one
     * removed. If none matches, paths is left alone, but the hint is still refreshed.
     */
    private void removeLinearContainerPic4Uri(final String uri) {
        int index = -1;
        int childCount = linearPicContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView childAt = (ImageView) linearPicContainer.getChildAt(i);
            String imguri = (String) childAt.getTag(R.id.tag_first);
            if (uri.equals(imguri)) {
                index = i;
            }
        }

        if (index != -1) {
            linearPicContainer.removeViewAt(index);

            removePathUri4Uri(paths, uri);
        }

        changeImgAddDes();
    }

    /**
     * Removes only the first entry equal to uri. Later entries move down one place, so indexes
     * into paths change after a removal.
     */
    private void removePathUri4Uri(List<String> list, String uri) {
        int res = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String s = list.get(i);

            if (s.equals(uri)) {
                res = i;
                break;
            }
        }
        if (res != -1) {
            list.remove(res);
        }
    }
}
