/*
 * Lets the user attach one panorama image, taken with the camera or picked from the album, or type
 * a panorama link, then choose a room type and submit both to the progress-detail endpoint. Each
 * loaded image is scanned for a QR code, and a decoded result is written into the link field. On
 * upload, a chosen image is first sent through QiniuManager, and its remote path is passed to
 * submitVR, which posts the form. A successful reply is broadcast on EventBus before the screen
 * closes. Album choices and delete notices come back through EventBus subscribers. Both the camera
 * and album paths add thumbnails to the same container and the same paths list.
 */
package application.source.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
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
import application.source.manager.ProgressManager;
import application.source.manager.QiniuManager;
import application.source.manager.UserManager;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.ui.service.QiniuTokenService;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.MyQRCodeUtils;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加全景二维码或全景链接
 */
public class VRAddActivity extends BaseAddNewDecorateProgress {

    /**
     * Request code for the camera intent; onActivityResult handles only this code.
     */
    private static final int TAKE_PICTURE = 0x000000; // 判断打开哪个功能请求码

    /**
     * Local file paths of the chosen images, kept in step with the thumbnail views. It drives the
     * submit check, the upload and the hint's visibility. addPicClick keeps it at no more than one
     * entry.
     */
    private List<String> paths = new ArrayList<>();

    @ViewInject(R.id.ll_aandp_picContainer)
    private LinearLayout linearPicContainer; // 顶部选中的图片列表

    @ViewInject(R.id.txt_aandp_addImgDes)
    private TextView txtAddImgDes; // 添加图片的说明

    @ViewInject(R.id.txt_roomType)
    private TextView txtRoomName; // 房间类型显示

    @ViewInject(R.id.edit_link)
    private EditText editLink; // 链接输入框

    @ViewInject(R.id.edit_des)
    private EditText editDes; // 文字介绍

    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment; // 拍照模式按钮

    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;  // 相册模式按钮

    /**
     * Thumbnail width and height in pixels, computed once in initImageViewSize and used for both
     * sides in createImageView.
     */
    private int imageViewSize; // 图片列表中，图片 Size 的宽度高度

    /**
     * Image category taken from the "String_qr_code" extra. It is repeated once per path as the
     * type list handed to QiniuManager.
     */
    private String imgTypeParam; // 图片类型的标识符，上传时使用

    private DecorateProgressDetail intentDpd; // 传递过来的 单个进度记录实体对象

    /**
     * QR results in decode order: the decoded text on success, an empty string on failure, so one
     * entry is added for each analysed bitmap.
     */
    private List<String> vrUrlPaths = new ArrayList<>();

    private PhotoPopupWindows popupWindows;

    /**
     * Copy of imgTypeParam, sent as the form's "code" field and posted with the "onSubmitSuccess"
     * event.
     */
    private String code;

    /**
     * Stays null until a room is picked in the dialog. Submitting is refused while it is empty,
     * and it is sent as imgType[0].
     */
    private String roomCode;

    /**
     * Written only by the two tab handlers and read by entryModePage; any value other than 1 opens
     * the album.
     */
    private int uploadMode = 1; // 拍照 为 1，相册 为 2


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_vr_add;
    }

    @Override
    protected void initHeadView() {
        Intent intent = getIntent();
        // Reads the title and picture description extras; the description is shown as "添加"
        // followed by it.
        String title = intent.getStringExtra("String_title"); // 标题
        String imgDes = intent.getStringExtra("String_picDes"); // 图片描述
        txtAddImgDes.setText(String.format("添加%s", imgDes));// 根据上个页面的信息，更改界面数据
        imgTypeParam = intent.getStringExtra("String_qr_code"); // 载入图片的分类，上传的时候需要

        // code and imgTypeParam hold the same extra; code is what the form and the success event
        // use.
        code = imgTypeParam ;

        ((TextView) findViewById(R.id.txt_head_right)).setText("上传");

        // Back tap uses the listener supplied by the base class.
        findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);

        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both inputs are trimmed, so a link of only spaces counts as empty in the check
                // below.
                String link = editLink.getText().toString().trim();
                String des = editDes.getText().toString().trim();

                // At least an image or a link is required, and that is checked before the room
                // type, so the user sees the missing-content message first.
                if(paths.size() == 0 && TextUtils.isEmpty(link)){
                    ToastUtil.showShort(mContext,"请上传一张全景二维码或填写全景链接");
                    return ;
                }

                if(TextUtils.isEmpty(roomCode)){
                    ToastUtil.showShort(mContext, "请选择全景的房间类型");
                    return ;
                }

                // 如果有上传二维码,先上传二维码,否则 直接提交链接

                if(paths.size() != 0){

                    // One type entry per path, e.g. one chosen image gives [imgTypeParam],
                    // matching the list shape startSubmit takes.
                    List<String> typeList = new ArrayList<>();
                    for(int i = 0 ;i<paths.size();i++){
                        typeList.add(imgTypeParam);
                    }

                    // Upload is asynchronous; submitVR runs only from the success callback, using
                    // the link and description read at the moment of the click.
                    QiniuManager.getInstance().startSubmit(appContext, paths,typeList,
                            new QiniuManager.OnUpdateQiniuSuccessListener() {
                        @Override
                        public void onUpdateSuccess(List<String> qiniuPaths,List<String> qiniuPathsType) {
                            submitVR(qiniuPaths, qiniuPathsType, link,des);
                        }
                    }, getSupportFragmentManager());

                }else{
                    // Without an image both lists are null, so submitVR leaves out the image
                    // fields and sends only the link and text.
                    submitVR(null, null, link,des);
                }



            }
        });
    }



    @Override
    protected void initView() {
        // Runs before any thumbnail can be created, since createImageView sizes views from
        // imageViewSize.
        initImageViewSize();

        typefaceManager.setTextViewTypeface(txtAddImgDes);
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt01));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt02));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt03));
        typefaceManager.setTextViewTypeface(editLink);
        typefaceManager.setTextViewTypeface(editDes);
        typefaceManager.setTextViewTypeface(txtRoomName);

        txtRoomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The tapped index is used in both getVRTypeName and getVRTypeCode, so the two
                // arrays must be parallel and in the same order.
                builder.setItems(ProgressManager.getVRTypeName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txtRoomName.setText(ProgressManager.getVRTypeName()[which]);
                        roomCode = ProgressManager.getVRTypeCode()[which] ;
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * 初始化图片的高度
     * <p/>
     * 使用 ADKDisplayUtil 工具类把 dp 转换为像素。
     */
    private void initImageViewSize() {
        // Converts 60dp to pixels once, so every thumbnail shares one square size.
        imageViewSize = ADKDisplayUtil.dip2px(this, 60); // 图片宽高为 60dp
        // 高度和宽度
        Log.e(TAG, " imageViewSize >>> " + imageViewSize);
    }

    @Override
    protected void bodyMethod() {
        // Reads the serialized progress record passed in by the caller.
        intentDpd = (DecorateProgressDetail) getIntent().getSerializableExtra("DecorateProgressDetail"); // 获得参数
    }

    /**
     * Builds the save-progress form and posts it with Volley. Only the first uploaded path is
     * sent, under index 0. Its imgType is the chosen roomCode rather than the uploaded type list,
     * and its describe is a single space. For example, one uploaded image gives images[0],
     * imgType[0] and describe[0], plus the fixed fields below.
     */
    private void submitVR(List<String> qiniuPaths, List<String> qiniuPathsType,final String link,String des){

        // 调接口提交
        Map<String, String> requestMap = new HashMap<>();
        if(qiniuPaths != null) {
            requestMap.put("images["+ 0 +"]", qiniuPaths.get(0));
            requestMap.put("imgType["+ 0 +"]", roomCode);
            requestMap.put("describe["+ 0 +"]", " ");
        }

        // uid comes from the stored settings, and progressId from the app-wide cache key
        // "progressID".
        requestMap.put("uid", "" + UserManager.getUserID(mSetting));
        requestMap.put("progressId", App.getInstance().getCache4Key("progressID").toString());
        requestMap.put("code", code);
        requestMap.put("comment", link);
        // des has already been trimmed from the field, so it is never null here; an empty value is
        // sent as "".
        requestMap.put("content", TextUtils.isEmpty(des)?"":des);

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=saveProgressDetail", requestMap, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json >>> " + jsonStr);

                // 0 means the server refused: show a toast and start QiniuTokenService. 1 means
                // success. Any other code falls through to only closing the dialog.
                int returnCode = getReturnCode(jsonStr); // 0、服务器出错，弹出提示  1、成功
                switch (returnCode) {
                    case 0:
                        Log.e(TAG, "服务器返回失败！！！");
                        CustomDialog.closeProgressDialog();
                        ToastUtil.showShort(mContext,"上传失败");
                        startService(new Intent(mContext, QiniuTokenService.class));
                        break;
                    case 1:
                        // The "detail" object is parsed into an item, and its images JSON string
                        // is parsed into KeyAndValue entries before being posted to
                        // "onSubmitProgressSuccessList" listeners.
                        String detail = getJson4Key(jsonStr, "detail");
                        if (!TextUtils.isEmpty(detail)) {
                            DecorateProgressDetailsItem item = JSON.parseObject(detail, DecorateProgressDetailsItem.class);
                            if(item!=null){
                                String images = item.getImages();
                                List<KeyAndValue> parseArray = JSON.parseArray(images, KeyAndValue.class);
                                item.setImagesList(parseArray);
                                EventBus.getDefault().post(item,"onSubmitProgressSuccessList");
                            }else{
                                Log.e(TAG, "解析返回的数据 null == item");
                            }
                        }

                        // Posted whether or not detail was present, so listeners on
                        // "onSubmitSuccess" are told of every successful save.
                        EventBus.getDefault().post(code,"onSubmitSuccess"); // 提交成功

                        ToastUtil.showShort(mContext, "上传成功");
                        finish();
                        break;
                }
                // Runs for every return code, so the progress dialog never stays open after a
                // reply.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtil.showShort(mContext,"上传出错");
                CustomDialog.closeProgressDialog();
            }

        });
    }

    /**
     * 切换到拍照模式
     * @param v
     */
    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View v){
        // Does nothing if camera mode is already active; otherwise it swaps the selected
        // background and text colour onto the left tab.
        if(uploadMode != 1){
            uploadMode = 1 ;
            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
            txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
            txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


    /**
     * 切换到相册模式
     * @param v
     */
    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View v){
        // Mirror of the camera tab: it marks the right tab as selected and sets album mode.
        if(uploadMode != 2){
            uploadMode = 2 ;
            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
            txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
            txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
        }
    }


    /**
     * 选择全景图片
     * @param v
     */
    @OnClick(R.id.txt_add_pic)
    public void addPicClick(View v){
        // Enforces the single-image limit before either the camera or album page can open.
        if(paths.size() >0){
             ToastUtil.showShort(mContext,"全景最多只能上传1张");
        }else{
            entryModePage();
        }
    }

    /**
     * 根据上传模式进入拍照或相册
     */
    private void entryModePage() {
        if (uploadMode == 1) { // 拍照
            photo();
        } else { // 相册
            album();
        }
    }


    private void photo() {
        // Photos go to a "myimage" folder on external storage; mkdir creates only that one level.
        String folderPath = Environment.getExternalStorageDirectory() + "/myimage/";
        File folderPathFile = new File(folderPath);
        if (!folderPathFile.exists()) {
            folderPathFile.mkdir();
        }
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped name avoids overwriting earlier shots. The path is kept in cameraFilePath
        // because the camera writes to EXTRA_OUTPUT and returns no path in the result.
        File file = new File(folderPathFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
        cameraFilePath = file.getPath();
        // The authority is the package name plus ".provider", so it must match a FileProvider
        // declared with that authority.
        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    private void album() {
        Intent intent = new Intent(mContext, ImageFolderActivity.class);
        // Limits the picker to one image. Existing paths are joined with a trailing ";" each, e.g.
        // "/a.jpg;/b.jpg;".
        intent.putExtra("int_max_number", 1);

        if (paths.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            int len = paths.size();
            for (int i = 0; i < len; i++) {
                buffer.append(paths.get(i)).append(";");
            }
            intent.putExtra("paths_string", buffer.toString());
        }

        // Started without a result request; the chosen images come back through the
        // "imageSelectComplete" subscriber.
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case TAKE_PICTURE: // 添加图片
                // A cancelled capture, or 99 or more existing paths, adds nothing.
                if (paths.size() < 99 && resultCode == Activity.RESULT_OK) {
                    ImageView imageView = createImageView();
                    // The tag holds the file path so the delete popup and
                    // removeLinearContainerPic4Uri can find this view.
                    imageView.setTag(R.id.tag_first, cameraFilePath);
                    // 通过 file:// 加载本地的图片
                    imageLoader.displayImage("file://" + cameraFilePath, imageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // In the camera flow, the path joins paths only once loading
                            // completes, not when the view is inserted.
                            paths.add(cameraFilePath);
                            ((ImageView) view).setImageBitmap(bitmap);
                            // A decoded QR text replaces whatever is in the link field, so a
                            // scanned code overrides a typed link.
                            MyQRCodeUtils.analyzeBitmap(bitmap, new MyQRCodeUtils.AnalyzeCallback() {
                                @Override
                                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                    Log.e(TAG,"二维码地址:"+result);
                                    vrUrlPaths.add(result);
                                    editLink.setText(result);
                                }

                                @Override
                                public void onAnalyzeFailed() {
                                    Log.e(TAG,"识别失败");
                                    vrUrlPaths.add("");
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                    // Inserts before the container's last child, so that child always stays at the
                    // end.
                    linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
                }
                break;
        }
        // Refreshes the add button and hint after any result, including a cancelled capture.
        isShowAddButton();
        changeImgAddDes(); // 改变添加图片的说明控件
    }

    /**
     * 通过选中的图片数量来判断是否显示提示信息
     */
    private void changeImgAddDes() {
        // The hint shows only while no image is chosen.
        if (paths.size() > 0) {
            txtAddImgDes.setVisibility(View.GONE);
        } else {
            txtAddImgDes.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 获得一个新的图片控件 并且 设置 布局参数、显示方式和点击删除
     *
     * @return
     */
    private ImageView createImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE")); // 图片加载完成之前显示灰色背景
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
        params.setMargins(2 * 3, 0, 2 * 3, 0); // 左右各空出 6 个像素的缝隙
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 图片铺满整个控件。
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the path set on this view when it was created.
                final String uri = (String) v.getTag(R.id.tag_first);
                showDeletePopup(uri);
            }
            private void showDeletePopup(final String uri) {
                // Builds a popup with a single confirm-delete action anchored to the back button.
                PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
                popupWindows.init(new String[]{"确定删除"}, new int[]{R.color.app_txt_blue_dark}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeLinearContainerPic4Uri(uri); // 从父容器中移除当前图片
                        popupWindows.dismiss();
                    }
                }});
                popupWindows.show(findViewById(R.id.img_head_back));
            }
        });


        return imageView;
    }

    /**
     * 删除一个资源地址的图片
     *
     * @param uri
     */
    private void removeLinearContainerPic4Uri(String uri) {
        // Scans every child and keeps the last index whose tag equals uri; every child is cast to
        // ImageView for the check.
        int i = -1;
        int childCount = linearPicContainer.getChildCount();
        for (int j = 0; j < childCount; j++) {
            String imguri = (String) ((ImageView) linearPicContainer.getChildAt(j)).getTag(R.id.tag_first);
            if (uri.equals(imguri)) {
                i = j;
            }
        }
        // The path list is changed only when a matching view was found, so views and paths are
        // removed together.
        if (i != -1) {
            linearPicContainer.removeViewAt(i); // 删除控件
            removePathUri4Uri(paths, uri);
        }

        changeImgAddDes(); // 改变添加图片的说明控件
    }

    /**
     * 移除地址列表中的一张 选中的图片的 地址
     *
     * @param list
     * @param uri
     */
    private void removePathUri4Uri(List<String> list, String uri) {
        // Removes only the first equal entry; a duplicate path would leave later copies in the
        // list.
        int size = list.size();
        int i = -1;
        // for 循环，第一次，获得 position。
        for (int j = 0; j < size; j++) {
            String string = list.get(j);
            if (string.equals(uri)) {
                i = j;
                break;
            }
        }
        if (i != -1) {
            list.remove(i);
        }

    }

    /**
     * 当选择了一张或多张图片的时候，把选中的一个或多个图片 以图片列表的形式缩略显示在界面上面
     *
     * @param images
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        // String.split drops trailing empty parts, e.g. "/a.jpg;/b.jpg;" gives two paths.
        String[] imageArr = images.split(";");
        Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
        // 获得选中的图片地址数组并且更新的界面信息
        int len = imageArr.length;
        for (int i = 0; i < len; i++) {
            // 该地址如果没有添加到列表中
            if (!isExist(paths, imageArr[i])) {
                // In the album flow, the path is recorded immediately, before its image loads.
                paths.add(imageArr[i]);
                ImageView imageView = createImageView();
                imageView.setTag(R.id.tag_first, imageArr[i]);
                imageLoader.displayImage("file://" + imageArr[i], imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ((ImageView) view).setImageBitmap(bitmap);
                        // Same QR handling as the camera flow: success fills the link field,
                        // failure records an empty result.
                        MyQRCodeUtils.analyzeBitmap(bitmap, new MyQRCodeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                Log.e(TAG,"二维码地址:"+result);
                                vrUrlPaths.add(result);
                                editLink.setText(result);
                            }

                            @Override
                            public void onAnalyzeFailed() {
                                Log.e(TAG,"识别失败");
                                vrUrlPaths.add("");
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
                // Keeps the container's last child at the end, as in the camera flow.
                linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
            }
        }
        isShowAddButton();
        changeImgAddDes(); // 改变添加图片的说明控件
    }


    /**
     * 接收删除图片的通知，传递一个图片的 position 进行删除图片
     *
     * @param index
     */
    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int index) {
        Log.v(TAG, "删除图片.....");
        // index is a position in paths; a value outside its range makes get throw
        // IndexOutOfBoundsException.
        removeLinearContainerPic4Uri(paths.get(index)); // 删除，并改变添加图片的说明控件
        isShowAddButton();
    }

    private void isShowAddButton() {
    }

}
