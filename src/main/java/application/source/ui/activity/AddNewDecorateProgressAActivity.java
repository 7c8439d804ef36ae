/*
 * Lets the user compose a decoration-progress entry made of a text note plus photos sorted into
 * ten room pickers, each photo taken with the camera or chosen from an album depending on a
 * toggle. The upload button checks the text and that some picker holds a picture. It then gathers
 * every local photo path with its picker's type code and hands them to QiniuManager for upload. On
 * upload success it posts the remote paths, the text, the user id, the cached progress id and the
 * intent's detail code to the server. currentUiAddPic is shared state naming the picker that the
 * next camera result, album selection or deletion applies to; it is set on each click inside a
 * picker and kept across instance-state restarts by its index.
 */
package application.source.ui.activity;

import android.content.Intent;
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
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;
import application.view.UiAddPic;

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

public class AddNewDecorateProgressAActivity extends BaseAddNewDecorateProgress {
    /**
     * Request code for the camera intent; onActivityResult matches results against it.
     */
    private static final int TAKE_PICTURE = 0;
    private static final String TAG = "AddNewProgressA";

    @ViewInject(R.id.linear_uiAddPicContainer)
    private LinearLayout linearUiAddPicContainer;
    /**
     * Room types shown as pickers; each id equals its list position plus one, which the picker
     * listeners rely on to map back into uiList.
     */
    private List<KeyAndValue> uiObjects = new ArrayList<>();
    private UiAddPic currentUiAddPic;
    /**
     * One UiAddPic per entry of uiObjects, in the same order.
     */
    private List<UiAddPic> uiList = new ArrayList<>();
    private DecorateProgressDetail intentDpd;

    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment;
    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;
    @ViewInject(R.id.edit_aandp_content)
    private EditText editContent;
    /**
     * Read by entryModePage when a picker's add button is clicked; it changes only through the two
     * toggle tabs.
     */
    private int uploadMode = 1;// 1、拍照  2、相册

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_add_new_decorate_progress_a;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the index rather than the view; it is -1 when no picker has been clicked yet,
        // since indexOf returns -1 for null.
        outState.putInt("currentUiAddPic", uiList.indexOf(currentUiAddPic));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int index = savedInstanceState.getInt("currentUiAddPic", -1);
        // Relies on uiList already holding all pickers in the order they had when saved; a missing
        // key gives -1 and leaves currentUiAddPic unset.
        if (index >= 0) currentUiAddPic = uiList.get(index);
    }

    @Override
    protected void initHeadView() {
        getIntent().getStringExtra("String_title");
        findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);
        ((TextView) findViewById(R.id.txt_head_right)).setText("上传");
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editContent.getText().toString().trim();
                // Empty or whitespace-only text stops here with a prompt, before any picture
                // check.
                if (!TextUtils.isEmpty(content)) {
                    // 检查是否有添加图片
                    boolean hasPic = false;
                    // Stops at the first picker that has a picture, so one filled room is enough;
                    // the progress dialog opened here is closed in the submit callbacks.
                    for (int i = 0; i < uiList.size(); i++) {
                        UiAddPic ui = uiList.get(i);
                        hasPic = ui.hasPic();
                        if (hasPic) {
                            CustomDialog.showProgressDialog(mContext, "上传中...");
                            allPicInOneList();
                            return;
                        }
                    }
                    if (hasPic == false) ToastUtil.showShort(mContext, "请添加图片");
                } else {
                    ToastUtil.showShort(mContext, "说点什么吧");
                }
            }
        });
    }

    @Override
    protected void initView() {
        typefaceManager.setTextViewTypeface(editContent);

        uiObjects.add(new KeyAndValue(1, "客厅"));
        uiObjects.add(new KeyAndValue(2, "餐厅"));
        uiObjects.add(new KeyAndValue(3, "厨房"));
        uiObjects.add(new KeyAndValue(4, "阳台"));
        uiObjects.add(new KeyAndValue(5, "客卫"));
        uiObjects.add(new KeyAndValue(6, "次卧"));
        uiObjects.add(new KeyAndValue(7, "儿童房"));
        uiObjects.add(new KeyAndValue(8, "主卧"));
        uiObjects.add(new KeyAndValue(9, "主卫"));
        uiObjects.add(new KeyAndValue(10, "其他"));

        // Builds one picker per room type and attaches it to the container in list order, so ids 1
        // to 10 land at uiList positions 0 to 9.
        for (int i = 0; i < uiObjects.size(); i++) {
            final KeyAndValue keyAndValue = uiObjects.get(i);
            UiAddPic uiAddPic = new UiAddPic(mContext);
            uiList.add(uiAddPic);
            linearUiAddPicContainer.addView(uiAddPic);

            uiAddPic.initUi(thisActivity, imageLoader, keyAndValue.name, keyAndValue.id, new UiAddPic.UiAddPicListener() {
                @Override
                public void onClickAddNewPic(View desView) {
                    // Example: tapping add in the picker with id 3 selects uiList.get(2) before
                    // opening the camera or the album.
                    currentUiAddPic = uiList.get(keyAndValue.id - 1);
                    entryModePage();
                }

                @Override
                public void onClickPic(View v) {
                    currentUiAddPic = uiList.get(keyAndValue.id - 1);
                    showDeletePopup((ImageView) v);
                }

                private void showDeletePopup(final ImageView imageView) {
                    final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
                    popupWindows.init(new String[]{"确定删除"}, new int[]{R.color.app_txt_blue_dark}, new View.OnClickListener[]{
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {// 确定
                                    // The image's uri and its position within the picker are read
                                    // from view tags and passed to removePic on the picker
                                    // selected just before.
                                    String uri = (String) imageView.getTag(R.id.tag_first);
                                    Integer whichOne = (Integer) imageView.getTag(R.id.tag_second);
                                    currentUiAddPic.removePic(uri, whichOne);
                                    popupWindows.dismiss();
                                }
                            }
                    });
                    popupWindows.show(findViewById(R.id.img_head_back));
                }
            });
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Supplies the code that is sent with the submission and posted on EventBus after a
        // successful save.
        intentDpd = (DecorateProgressDetail) getIntent().getSerializableExtra("DecorateProgressDetail");
    }

    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View v) {
        // Acts only when the mode actually changes; the left tab selects camera mode and swaps the
        // tab backgrounds and text colours.
        if (uploadMode != 1) {
            uploadMode = 1;
            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
            txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
            txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View v) {
        // Acts only when the mode actually changes; the right tab selects album mode.
        if (uploadMode != 2) {
            uploadMode = 2;
            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
            txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
            txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
        }
    }

    private void allPicInOneList() {
        final List<String> localPathList = new ArrayList<>();
        final List<String> typeList = new ArrayList<>();
        // Walks the pickers in order and flattens their images into two parallel lists, holding a
        // path and its picker's type code as a string at the same index.
        for (int i = 0; i < uiList.size(); i++) {
            UiAddPic ui = uiList.get(i);
            List<String> uiPaths = ui.getImages();
            for (String url : uiPaths) {
                if (url.contains("http://")) continue;
                localPathList.add(url);
                typeList.add(ui.getTypeCode() + "");
            }
        }
        // Only the upload's success callback leads on to the server request.
        QiniuManager.getInstance().startSubmit(appContext, localPathList, typeList, new QiniuManager.OnUpdateQiniuSuccessListener() {
            @Override
            public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                submitNewProgressDetail(qiniuPaths, qiniuPathsType);
            }
        }, getSupportFragmentManager());
    }

    /**
     * 提交到服务器
     */
    protected void submitNewProgressDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
        Map<String, String> requestMap = new HashMap<>();
        // Each uploaded image becomes three indexed form fields, images[i], imgType[i] and
        // describe[i] set to a single space; qiniuPathsType must be at least as long as
        // qiniuPaths.
        for (int i = 0, size = qiniuPaths.size(); i < size; i++) {
            requestMap.put("images[" + i + "]", qiniuPaths.get(i));
            requestMap.put("imgType[" + i + "]", qiniuPathsType.get(i));
            requestMap.put("describe[" + i + "]", " ");
        }
        requestMap.put("uid", UserManager.getUserID(mSetting) + "");
        requestMap.put("content", editContent.getText().toString().trim());
        // The progressID value must already be in the app cache.
        requestMap.put("progressId", App.getInstance().getCache4Key("progressID").toString());
        requestMap.put("code", intentDpd.getCode());

        NetworkEngine networkEngine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        networkEngine.getData4VolleyPost("http://appserver.example/api.php?method=saveProgressDetail", requestMap, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json >>> " + jsonStr);
                // Code 1 means saved and 0 means a server-side failure; any other code only closes
                // the dialog.
                int code = getReturnCode(jsonStr);
                switch (code) {
                    case 1:
                        String detail = getJson4Key(jsonStr, "detail");
                        if (!TextUtils.isEmpty(detail)) {
                            DecorateProgressDetailsItem item = JSON.parseObject(detail, DecorateProgressDetailsItem.class);
                            if (item != null) {
                                String images = item.getImages();
                                // The detail's images field is a JSON array, parsed into
                                // KeyAndValue entries before the item is broadcast to
                                // onSubmitProgressSuccessList subscribers.
                                List<KeyAndValue> parseArray = JSON.parseArray(images, KeyAndValue.class);
                                item.setImagesList(parseArray);
                                EventBus.getDefault().post(item, "onSubmitProgressSuccessList");
                            } else {
                                Log.e(TAG, "解析返回的数据 null == item");
                            }
                        }
                        EventBus.getDefault().post(intentDpd.getCode(), "onSubmitSuccess");// 服务器保存成功，通知之前数据列表用最新的数据更新列表。
                        ToastUtil.showShort(mContext, "上传成功");
                        AddNewDecorateProgressAActivity.this.finish();
                        break;
                    case 0:
                        Log.e(TAG, "服务器返回失败！！！");
                        // On failure the token service is started, and this submission is not
                        // retried.
                        startService(new Intent(mContext, QiniuTokenService.class));
                        break;
                }
                // Reached after every return code, so the dialog opened by the upload button
                // always closes on a server reply.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // A network error also closes the dialog and tells the user the upload failed.
                CustomDialog.closeProgressDialog();
                ToastUtil.showShort(mContext, "上传失败");
            }
        });
    }

    private void entryModePage() {
        // Mode 1 opens the camera; any other value opens the album.
        if (uploadMode == 1) {
            photo();
        } else {
            album();
        }
    }

    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        // Applies an album selection string to the picker last clicked; onClickAddNewPic sets
        // currentUiAddPic before it opens the album.
        currentUiAddPic.setImages(images);
    }

    /**
     * 拍照
     */
    private void photo() {
        // mkdir creates only the last folder level; the camera app writes the photo into this
        // folder.
        String folderPath = Environment.getExternalStorageDirectory() + "/myimage/";
        File folderPathFile = new File(folderPath);
        if (!folderPathFile.exists()) folderPathFile.mkdir(); // 如果图片文件夹不存在，则创建一个
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 用时间戳命名图片防止重复
        File file = new File(folderPathFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // The target path is kept because the camera writes to EXTRA_OUTPUT and the result intent
        // need not carry the path.
        cameraFilePath = file.getPath();
        // The file is shared through a FileProvider whose authority is the package name plus
        // .provider.
        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    private void album() {
        Intent intent = new Intent(mContext, ImageFolderActivity.class);
        // Started without a result request, so onActivityResult never sees this screen;
        // imageSelectComplete is the method in this activity that accepts a selection.
        intent.putExtra("int_max_number", 999);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:// 照相
                // A cancelled capture leaves the picker unchanged; on success the stored camera
                // path is added to the current picker.
                if (resultCode == RESULT_OK) currentUiAddPic.setImages(cameraFilePath);
                break;
        }
    }
}
