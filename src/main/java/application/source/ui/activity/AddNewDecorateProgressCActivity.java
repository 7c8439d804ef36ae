/*
 * Collects a text note and two groups of local photos for one renovation progress step, uploads
 * the photos to Qiniu, then posts the text and the returned image paths to the server. Photos
 * reach a group either from the camera through onActivityResult or from ImageFolderActivity, which
 * replies on the "imageSelectComplete" EventBus tag. whichPics records which group the current
 * pick belongs to and survives instance-state restore. Each group keeps a path list mirrored by
 * thumbnails in its container, and deleting a thumbnail removes both. The upload button runs
 * allPicInOneList, whose Qiniu callback calls submitNewProgressDetail, which on success posts
 * EventBus events and finishes the activity.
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
 * 添加新的装修进度
 */
public class AddNewDecorateProgressCActivity extends BaseAddNewDecorateProgress {
    private final static String TAG = "AddProgressAActivity";
    /**
     * Progress step handed over by the previous screen; its code becomes the type of every
     * uploaded image and the request's code field, so it must be set before uploading.
     */
    private DecorateProgressDetail intentDpd;

    /**
     * Request code for the camera intent; onActivityResult acts only on this code.
     */
    private final static int TAKE_PICTURE = 0;

    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment;
    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;

    @ViewInject(R.id.edit_aandp_content)
    private EditText editContent;
    @ViewInject(R.id.txt_aandp_addImgDes)
    private TextView mAddImageCaseTextView;//第一组添加图片提示
    @ViewInject(R.id.txt_aandp_addImgDes1)
    private TextView mAddPictureTextView;//第二组添加图片提示


    @ViewInject(R.id.ll_aandp_picContainer)
    private LinearLayout linearPicContainer;
    @ViewInject(R.id.ll_aandp_picContainer1)
    private LinearLayout linearPicContainer1;


    /**
     * Local paths of group 0; each entry has one thumbnail in linearPicContainer tagged with the
     * same path, and the two must be changed together.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Local paths of group 1, mirrored the same way by thumbnails in linearPicContainer1.
     */
    private List<String> paths1 = new ArrayList<>();
    private Map<String, Bitmap> bitmaps = new HashMap<>();

    /**
     * Built lazily by showPopup and reused on later calls.
     */
    private PhotoPopupWindows popupWindows;
    /**
     * Group (0 or 1) that the next camera or album result is added to; set by addPicClick and
     * swapped briefly in removeLinearContainerPic4Uri.
     */
    private int whichPics = 0;

    /**
     * 1 selects the camera and 2 the album; the two header tabs switch it and entryModePage reads
     * it.
     */
    private int uploadMode = 1;//选择是拍照还是相册


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_add_new_decorate_progress_c;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a camera result arriving after the activity is recreated still lands in
        // the group the user picked.
        outState.putInt("whichPics", whichPics);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 when the key is absent, so the first group is the fallback.
        whichPics = savedInstanceState.getInt("whichPics");
    }

    @Override
    protected void initHeadView() {
        getIntent().getStringExtra("String_title");
        findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);
        TextView txtHeadRight = (TextView) findViewById(R.id.txt_head_right);
        txtHeadRight.setText("上传");
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editContent.getText().toString().trim();
                // Upload is refused only when the trimmed text is empty and both groups are empty;
                // any one of the three is enough to proceed.
                if (TextUtils.isEmpty(content) && paths.size() == 0 && paths1.size() == 0) {
                    ToastUtil.showShort(mContext, "说点什么，或者上传个图片吧");
                } else {
                    allPicInOneList();
                }
            }
        });
    }

    @Override
    protected void initView() {
        initImageViewSize();
        // 设置字体样式
        typefaceManager.setTextViewTypeface(editContent);
        typefaceManager.setTextViewTypeface(mAddImageCaseTextView);
        typefaceManager.setTextViewTypeface(mAddPictureTextView);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        //从上个页面接受装修进度DecorateProgressDetail对象
        intentDpd = (DecorateProgressDetail) getIntent().getSerializableExtra("DecorateProgressDetail");
    }

    /**
     * 头部左边按钮点击事件
     */
    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View view) {
        // Does nothing if the camera tab is already active; otherwise the selected tab gets the
        // select drawable with app-colored text and the other tab gets white text.
        if (uploadMode != 1) {
            uploadMode = 1;
            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);
            txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
            txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * 头部右边按钮点击事件
     */
    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View view) {
        // Mirror of leftFragmentClick for the album tab, with the same guard against restyling an
        // already active tab.
        if (uploadMode != 2) {
            uploadMode = 2;
            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);
            txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
            txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
        }
    }

    /**
     * 根据拍照、相册方式决定跳转到拍照页或者是相册页
     */
    private void entryModePage() {
        // Any value other than 1 opens the album.
        if (uploadMode == 1) {
            photo();
        } else {
            album();
        }
    }


    /**
     * 将所有图片上传到七牛
     */
    private void allPicInOneList() {
        List<String> localPathList = new ArrayList<>();
        List<String> typeList = new ArrayList<>();
        // Group 0 paths come first, then group 1, so entry i of localPathList pairs with entry i
        // of typeList; both groups receive the same code as type, so the group split is not
        // carried into the upload.
        for (int i = 0; i < paths.size(); i++) {
            localPathList.add(paths.get(i));
            typeList.add(intentDpd.getCode());
        }
        for (int i = 0; i < paths1.size(); i++) {
            localPathList.add(paths1.get(i));
            typeList.add(intentDpd.getCode());
        }

        // The dialog stays up until the server callback in submitNewProgressDetail closes it.
        CustomDialog.showProgressDialog(mContext, "上传中...");
        // The listener receives the remote paths with their types; submitNewProgressDetail walks
        // both by the size of qiniuPaths, so they are expected to be the same length.
        QiniuManager.getInstance().startSubmit(appContext, localPathList, typeList,
                new QiniuManager.OnUpdateQiniuSuccessListener() {
                    @Override
                    public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                        submitNewProgressDetail(qiniuPaths, qiniuPathsType);
                    }
                }, getSupportFragmentManager());
    }

    /**
     * 上传进度信息
     */
    protected void submitNewProgressDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
        String content = editContent.getText().toString().trim();
        Map<String, String> requestMap = new HashMap<>();
        // Example: two uploaded images produce images[0], imgType[0], describe[0], images[1],
        // imgType[1], describe[1], with each describe a single space; with no photos only uid,
        // content, progressId and code are sent.
        int size = qiniuPaths.size();
        for (int i = 0; i < size; i++) {
            requestMap.put("images[" + i + "]", qiniuPaths.get(i));
            requestMap.put("imgType[" + i + "]", qiniuPathsType.get(i));
            requestMap.put("describe[" + i + "]", " ");
        }
        requestMap.put("uid", "" + UserManager.getUserID(mSetting));
        requestMap.put("content", content);
        // Calling toString requires a value cached under "progressID".
        requestMap.put("progressId", App.getInstance().getCache4Key("progressID").toString());
        requestMap.put("code", intentDpd.getCode());
        NetworkEngine network = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        // Volley POST of the form map; the callback below handles the server reply.
        network.getData4VolleyPost("http://appserver.example/app.php?method=saveProgressDetail", requestMap, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String response) {
                // 打印输出结果
                Log.e(TAG, "json >>> " + response);
                //解析返回数据
                int resultCode = getReturnCode(response);
                // Return code 1 means saved, 0 means the server refused; any other code only
                // closes the dialog.
                switch (resultCode) {
                    case 1://上传进度详情成功
                        //解析返回的数据
                        String detail= getJson4Key(response,"detail");
                        // When the reply has no detail, no list event is posted, but the upload
                        // still counts as a success.
                        if(!TextUtils.isEmpty(detail)) {
                            DecorateProgressDetailsItem detailsItem = JSON.parseObject(detail, DecorateProgressDetailsItem.class);
                            if (null != detailsItem) {
                                //将String字段信息转换成List<KeyAndValue>
                                String images = detailsItem.getImages();
                                // The images field arrives as a JSON array string and is parsed
                                // into KeyAndValue items so listeners get a ready list.
                                List<KeyAndValue> kvs = JSON.parseArray(images, KeyAndValue.class);
                                detailsItem.setImagesList(kvs);
                                //分别发消息给进度详情页与进度页
                                EventBus.getDefault().post(detailsItem, "onSubmitProgressSuccessList");
                            } else {
                                Log.e(TAG, "解析返回的数据 null == item");
                            }
                        }
                        // Posted with the progress code whether or not the detail could be parsed.
                        EventBus.getDefault().post(intentDpd.getCode(), "onSubmitSuccess");
                        ToastUtil.showShort(mContext, "上传成功");
                        // The activity finishes here; the progress dialog is still closed after
                        // the switch.
                        AddNewDecorateProgressCActivity.this.finish();
                        break;
                    case 0://服务器返回失败！！！
                        Log.e(TAG, "服务器返回失败！！！");
                        // On a refused save the token service is started, the dialog closes, and
                        // the screen stays open with its input so the user can retry.
                        startService(new Intent(mContext, QiniuTokenService.class));
                        break;
                    default:
                        break;
                }
                // Runs for every return code, including unknown ones.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                // Network failure closes the dialog and shows a toast; nothing is cleared, so the
                // user can upload again.
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
                ToastUtil.showShort(mContext, "上传失败");
            }
        });

    }

    /**
     * 添加装修图片按钮点击
     */
    @OnClick({R.id.img_aandp_addPicKeting, R.id.img_aandp_addPicCanting})
    public void addPicClick(View view) {
        // The target group is set before opening the camera or album so the later result goes into
        // the right list and container.
        switch (view.getId()) {
            case R.id.img_aandp_addPicKeting:
                whichPics = 0;
                entryModePage();
                break;
            case R.id.img_aandp_addPicCanting:
                whichPics = 1;
                entryModePage();
                break;
        }
    }

    /**
     * 相机、相册选择弹框
     */
    private void showPopup() {
        // Built once; its two options call photo or album directly, ignoring uploadMode.
        if (popupWindows == null) {
            popupWindows = new PhotoPopupWindows(thisActivity, mContext);
            popupWindows.init(new String[]{"拍照", "从相册选取"}, new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark},
                    new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photo();
                            popupWindows.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            album();
                            popupWindows.dismiss();
                        }
                    }}
            );
        }
        popupWindows.show(findViewById(R.id.img_head_back));
    }


    // 选择图片后，获取图片的路径
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        // images is a ';'-separated path list; String.split drops trailing empty strings, so
        // "a;b;" gives ["a", "b"].
        switch (whichPics) {
            case 0:
                //将图片以;切割后放入到集合中
                String[] imageArr = images.split(";");
                Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
                for (int i = 0, len = imageArr.length; i < len; i++) {
                    //如果集合中没有相同的本地地址，添加到集合paths中
                    if (!isExist(paths, imageArr[i])) {
                        paths.add(imageArr[i]);
                        ImageView imageView = createImageView();
                        imageView.setTag(R.id.tag_first, imageArr[i]);
                        imageView.setTag(R.id.tag_second, whichPics);
                        imageLoader.displayImage("file://" + imageArr[i], imageView);
                        // Inserted before the container's last child, which therefore always stays
                        // last.
                        linearPicContainer.addView(imageView, linearPicContainer.getChildCount() - 1);
                    }
                }
                break;
            case 1:
                //将图片以;切割后放入到集合中
                String[] imageArr1 = images.split(";");
                Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr1.length);
                for (int i = 0, len = imageArr1.length; i < len; i++) {
                    //如果集合中没有相同的本地地址，添加到集合paths1中
                    if (!isExist(paths1, imageArr1[i])) {
                        paths1.add(imageArr1[i]);
                        ImageView imageView = createImageView();
                        imageView.setTag(R.id.tag_first, imageArr1[i]);
                        imageView.setTag(R.id.tag_second, whichPics);
                        imageLoader.displayImage("file://" + imageArr1[i], imageView);
                        linearPicContainer1.addView(imageView, linearPicContainer1.getChildCount() - 1);
                    }
                }
                break;
        }
        // Refreshes the hint of the current group only.
        changeImgAddDes();
    }


    /**
     * Removes the path at the given index of group 0 from both the list and its container; index
     * must be valid for paths or get throws.
     */
    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int index) {
        Log.v(TAG, "删除图片.....");
        removeLinearContainerPic4Uri(0, paths.get(index));
    }

    /**
     * 改变添加图片按钮描述
     */
    private void changeImgAddDes() {
        switch (whichPics) {
            case 0:
                // The hint is hidden while the group has at least one photo and shown again when
                // it becomes empty.
                if (paths.size() > 0) {
                    mAddImageCaseTextView.setVisibility(View.GONE);
                } else {
                    mAddImageCaseTextView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (paths1.size() > 0) {
                    mAddPictureTextView.setVisibility(View.GONE);
                } else {
                    mAddPictureTextView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 拍照后保存图片
     * 以时间命令，保存路径
     * 并以RequestCode=0,跳转回调函数进行缩略图设置
     */
    private void photo() {
        // Photos go into a myimage folder at the root of external storage; mkdir creates only that
        // last directory level.
        String sdcardPathDir = Environment.getExternalStorageDirectory()
                + "/myimage/";
        File fileDir = new File(sdcardPathDir);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 图像URI
        File tempFile = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Kept in cameraFilePath because the camera reports back only a result code;
        // onActivityResult reads the path from here.
        cameraFilePath = tempFile.getPath();
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app.
        Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", tempFile);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    private void album() {
        Intent intent = new Intent(mContext, ImageFolderActivity.class);
        intent.putExtra("int_max_number", 999);
        // The current group's paths are joined with a trailing ';', e.g. [a, b] becomes "a;b;",
        // and sent as paths_string; an empty group sends no such extra.
        switch (whichPics) {
            case 0:
                if (paths.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0, len = paths.size(); i < len; i++) {
                        buffer.append(paths.get(i)).append(";");
                    }
                    intent.putExtra("paths_string", buffer.toString());
                }
                break;
            case 1:
                if (paths1.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0, len = paths1.size(); i < len; i++) {
                        buffer.append(paths1.get(i)).append(";");
                    }
                    intent.putExtra("paths_string", buffer.toString());
                }
                break;
        }
        // Started without a result request; the selection comes back through the
        // imageSelectComplete subscriber.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照
        switch (requestCode) {
            case TAKE_PICTURE:
                Log.e("AddProgressAActivity", "onActivityResult, paths" + ".size() = " + paths.size() + ",,,, resultCode = " + resultCode);
                // 照片放入当前选择的分组
                List<String> targetPaths = whichPics == 0 ? paths : paths1;
                LinearLayout targetContainer = whichPics == 0 ? linearPicContainer : linearPicContainer1;
                // 最多9张
                if (targetPaths.size() < 9 && resultCode == RESULT_OK) {
                    Log.e("AddProgressAActivity", "拍照后，进入if");
                    targetPaths.add(cameraFilePath);
                    final ImageView imageView = createImageView();
                    imageView.setTag(R.id.tag_first, cameraFilePath);
                    imageView.setTag(R.id.tag_second, whichPics);
                    imageLoader.displayImage("file://" + cameraFilePath, imageView);
                    targetContainer.addView(imageView, targetContainer.getChildCount() - 1);
                }

                break;

            default:
                break;
        }
        // Runs for any request code, refreshing the hint of the current group.
        changeImgAddDes();
    }

    /**
     * 图片高度
     */
    private int imageViewSize;

    private void initImageViewSize() {
        // 60 dp converted to pixels; used as both width and height of every thumbnail.
        imageViewSize = ADKDisplayUtil.dip2px(this, 60);
        Log.e(TAG, " imageViewSize >>> " + imageViewSize);
    }

    /**
     * 动态添加一个ImageView
     */
    private ImageView createImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
        // These margins are raw pixels, not dp.
        params.setMargins(6, 0, 6, 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击了图片，删除这个位置
                final String uri = (String) v.getTag(R.id.tag_first);
                final int whichOne = (Integer) v.getTag(R.id.tag_second);
                showDeletePopup(uri, whichOne);
            }

            private void showDeletePopup(final String uri, final int whichOne) {
                // A new popup is created for each click, unlike the cached one in showPopup.
                final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
                popupWindows.init(new String[]{"确定删除"}, new int[]{R.color.app_txt_blue_dark},
                        new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeLinearContainerPic4Uri(whichOne, uri);
                                popupWindows.dismiss();
                            }
                        }});
                popupWindows.show(findViewById(R.id.img_head_back));
            }
        });
        return imageView;
    }

    /**
     * 删除之
     */
    private void removeLinearContainerPic4Uri(int whichOne, String uri) {
        if (whichOne == 0) {
            int index = -1;
            int childCount = linearPicContainer.getChildCount();
            // Every child is cast to ImageView; the loop does not stop at a match, so index ends
            // at the last child whose path tag equals uri, and untagged children never match.
            for (int i = 0; i < childCount; i++) {
                ImageView imgv = (ImageView) linearPicContainer.getChildAt(i);
                String imguri = (String) imgv.getTag(R.id.tag_first);
                if (uri.equals(imguri)) {
                    index = i;
                }
            }

            // 只有可能找到了
            if (index != -1) {
                // The thumbnail and the path are removed together so the list and container stay
                // in step.
                linearPicContainer.removeViewAt(index);
                removePathUri4Uri(paths, uri);
            }
        } else {

            int index = -1;
            int childCount = linearPicContainer1.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView imgv = (ImageView) linearPicContainer1.getChildAt(i);
                String imguri = (String) imgv.getTag(R.id.tag_first);
                if (uri.equals(imguri)) {
                    index = i;
                }
            }

            // 只有可能找到了
            if (index != -1) {
                linearPicContainer1.removeViewAt(index);
                removePathUri4Uri(paths1, uri);
            }

        }
        // changeImgAddDes reads whichPics, so it is pointed at the deleted thumbnail's group for
        // the hint update and then restored, keeping later camera or album results in the user's
        // chosen group.
        int currentPics = whichPics;
        whichPics = whichOne;
        changeImgAddDes();
        whichPics = currentPics;
    }

    /**
     * 删除之
     */
    private void removePathUri4Uri(List<String> list, String uri) {
        // Removes only the first equal entry and does nothing when uri is absent.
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
