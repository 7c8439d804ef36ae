/*
 * Screen for adding a decoration progress detail: the user fills in content, price and a comment
 * and attaches photos from the camera or from an album screen. Chosen file paths are kept in a
 * list, and each has a thumbnail in a container. Camera results, event-bus messages and delete
 * taps change the list and the thumbnails together. The header's right button checks the input,
 * uploads every path through QiniuManager and, only after that succeeds, posts the returned remote
 * paths and the form fields to the server. On success it broadcasts the saved item over EventBus
 * and closes.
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
 * 新增或更新工艺   提交数据  以及拍照  或  图片
 */
public class AddNewDecorateProgressEActivity extends BaseAddNewDecorateProgress {

    private static final String TAG = "AddProgressEActivity";
    /**
     * Request code for the camera intent in photo(); onActivityResult matches on it to pick up the
     * shot.
     */
    private static final int TAKE_PICTURE = 0;

    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftFragment;//拍照

    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightFragment;//相册

    @ViewInject(R.id.txt_aandp_addImgDes)
    private TextView txtAddImgDes;//添加图片描述说明

    @ViewInject(R.id.edit_aandp_content)
    private EditText editContent;//内容

    @ViewInject(R.id.edit_aandp_price)
    private EditText editPrice;//价格

    @ViewInject(R.id.edit_aandp_comment)
    private EditText editComment;//备注

    @ViewInject(R.id.ll_aandp_picContainer)
    private LinearLayout linearPicContainer;//图片容器

    /**
     * 传过来的
     */
    private DecorateProgressDetail intentDpd;

    /**
     * 照片路径
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * 照片 bitmap
     */
    private Map<String,Bitmap> bitmaps = new HashMap<>();
    /**
     * Thumbnail edge length in pixels. It is zero until initImageViewSize runs in initView, so
     * thumbnails must not be created before that.
     */
    private int imageViewSize;//单位为px

    /**
     * 底部弹出框
     */
    private PhotoPopupWindows popupWindows;

    /**
     * tab1  -》 拍照    tab2  -》  相册
     */
    private int uploadMode = 1;

    /**
     * 拍照的路径
     */

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_add_new_decorate_progress_e;
    }

    @Override
    protected void initHeadView() {
        // The intent extras here only set hint and label text. The detail object whose code drives
        // the upload is read separately in bodyMethod.
        Intent it = getIntent();

        /**
         * 标题   ==>>新增橱柜尺寸....等等
         * 在这个页面也没啥用
         */
        it.getStringExtra("String_title");

        /**
         * 图片要求    编号类型     例如  一个台面
         */
        String sPicDes = it.getStringExtra("String_picDes");

        /**
         * 内容或者尺寸   备注
         */
        String sContent = it.getStringExtra("String_content");

        txtAddImgDes.setText(String.format("添加%s处照片，\n具体参考帮助",sPicDes));
        editContent.setHint(String.format("%s说明  例:木工%s一个吊柜",sContent,sContent));
        // The price hint drops the last character of the content word, so a three-character word
        // contributes only its first two characters.
        editPrice.setHint(String.format("新%s费用(元)",sContent.substring(0,sContent.length() - 1)));

        // The back arrow uses headBackDialogListener from the base class rather than finishing
        // directly.
        findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);

        ((TextView)findViewById(R.id.txt_head_right)).setText("上传");
        // The header's right button is the only place an upload starts.
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 提交数据
                 */
                String content = editContent.getText().toString().trim();
                String price = editPrice.getText().toString().trim();
                String comment = editComment.getText().toString().trim();

                // The checks run in order and the first failing one shows a toast and returns:
                // everything empty, then no photos, then empty content, then empty price. The
                // comment field is never required.
                if(TextUtils.isEmpty(content) && paths.size() == 0 && TextUtils.isEmpty(price) && TextUtils
                        .isEmpty(comment)){
                    ToastUtil.showShort(mContext,"说点什么，或者上传个图片吧");
                    return;
                }

                if(paths.size() == 0){
                    ToastUtil.showShort(mContext,"请上传图片");
                    return;
                }

                if(TextUtils.isEmpty(content)){
                    ToastUtil.showShort(mContext,"请填写备注");
                    return;
                }

                if(TextUtils.isEmpty(price)){
                    ToastUtil.showShort(mContext,"请填写价格");
                    return;
                }

                // One type entry is built per photo, each holding the detail's code, so the type
                // list lines up with paths index by index. Three photos give three copies of the
                // same code.
                List<String> typeList = new ArrayList<String>();
                for (int i = 0; i < paths.size(); i++) {
                    typeList.add(intentDpd.getCode());
                }

                // The progress dialog stays open through the upload and the server call.
                // submitNewProgressDetail closes it.
                CustomDialog.showProgressDialog(mContext,"上传中...");
                // The listener receives the remote paths and their types from the upload and hands
                // both to submitNewProgressDetail, so the server request is sent only after the
                // images are stored.
                QiniuManager.getInstance().startSubmit(appContext, paths,typeList, new QiniuManager.OnUpdateQiniuSuccessListener() {
                    @Override
                    public void onUpdateSuccess(List<String> qiniuPaths,List<String> qiniuPathsType) {
                        submitNewProgressDetail(qiniuPaths,qiniuPathsType);
                    }
                },getSupportFragmentManager());
            }
        });

    }

    @Override
    protected void initView() {

        // Must run before any thumbnail is made, because createImageView sizes its views from
        // imageViewSize.
        initImageViewSize();

        typefaceManager.setTextViewTypeface(editComment);
        typefaceManager.setTextViewTypeface(editContent);
        typefaceManager.setTextViewTypeface(editPrice);
        typefaceManager.setTextViewTypeface(txtAddImgDes);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // intentDpd is set here and later read for its code, both when building the upload type
        // list and in the server request.
        intentDpd = (DecorateProgressDetail) getIntent().getSerializableExtra("DecorateProgressDetail");
    }

    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View v){
        // Restyling happens only when the tab changes, so tapping the selected tab again does
        // nothing.
        if(uploadMode != 1){//如果不是选中的，才执行改变

            uploadMode = 1;

            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_select);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_normal);

            txtLeftFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
            txtRightFragment.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View v){
        if(uploadMode != 2){//如果不是选中的，才执行改变

            uploadMode = 2;

            txtLeftFragment.setBackgroundResource(R.drawable.store_title_left_normal);
            txtRightFragment.setBackgroundResource(R.drawable.store_title_right_select);

            txtLeftFragment.setTextColor(Color.parseColor("#FFFFFF"));
            txtRightFragment.setTextColor(getResources().getColor(R.color.appBaseColor));
        }
    }

    /**
     * 判断当前进入是哪个页面，1是相机，2是相册
     */
    private void entryModePage() {
        // uploadMode starts at 1, so the add button opens the camera until the album tab is
        // chosen.
        if (uploadMode == 1) {
            photo();
        } else {
            album();
        }
    }

    /**
     * 提交数据
     */
    protected void submitNewProgressDetail(List<String> qiniuPaths,List<String> qiniuPathsType) {

        String content = editContent.getText().toString().trim();
        String price = editPrice.getText().toString().trim();
        String comment = editComment.getText().toString().trim();

        // The form fields are read again here rather than passed in, so edits made during the
        // upload are the ones sent.
        Map<String, String> requestMap = new HashMap<>();

        // Keys are indexed per image. Two uploads produce images[0], images[1], imgType[0],
        // imgType[1], describe[0] and describe[1], and every describe value is a single space. The
        // type list is read at the same index, so it must be at least as long as the path list.
        for (int i = 0, j = qiniuPaths.size(); i < j; i++) {
            requestMap.put("images[" + i + "]", qiniuPaths.get(i));
            requestMap.put("imgType[" + i + "]",qiniuPathsType.get(i));
            requestMap.put("describe[" + i + "]"," ");
        }

        requestMap.put("uid",UserManager.getUserID(mSetting)+"");
        // The progress id comes from the app-wide cache under "progressID" and is sent as its
        // toString form.
        requestMap.put("progressId", App.getInstance().getCache4Key("progressID").toString());

        String code = intentDpd.getCode();
        requestMap.put("code",code);

        requestMap.put("content",content);

        requestMap.put("price",price);

        requestMap.put("comment",comment);

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        String url = "http://api.example/app.php?method=saveProgressDetail";
        instance.getData4VolleyPost(url, requestMap, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json >>> " + jsonStr);

                // getReturnCode is inherited from the base class and reads the status from the raw
                // JSON.
                int returnCode =getReturnCode(jsonStr);

                // A return code of 0 starts QiniuTokenService and leaves the screen open, so the
                // user can tap upload again.
                if (returnCode == 0){
                    Log.e(TAG,"服务器返回失败！！！");


                    Intent intent = new Intent(mContext, QiniuTokenService.class);

                    startService(intent);

                } if (returnCode == 1){
                    // The "detail" value is parsed into an item whose images field is itself a
                    // JSON array string. That string is parsed separately into key-value pairs
                    // before the item is posted under "onSubmitProgressSuccessList". The refresh
                    // event carrying the detail code is posted whether or not detail was present.
                    String json = getJson4Key(jsonStr, "detail");
                    if (!TextUtils.isEmpty(json)){
                        DecorateProgressDetailsItem decorateProgressDetailsItem= JSON.parseObject(json, DecorateProgressDetailsItem.class);
                        if (null != decorateProgressDetailsItem){
                            String images = decorateProgressDetailsItem.getImages();
                            List<KeyAndValue> imagesList= JSON.parseArray(images, KeyAndValue.class);

                            decorateProgressDetailsItem.setImagesList(imagesList);

                            EventBus.getDefault().post(decorateProgressDetailsItem,"onSubmitProgressSuccessList");
                        }else {
                            Log.e(TAG,"解析返回的数据 null == item");
                        }
                    }

                    /**
                     * 通知刷新
                     */
                    EventBus.getDefault().post(intentDpd.getCode(), "onSubmitSuccess");

                    ToastUtil.showShort(mContext,"上传成功");

                    finish();

                }

                // Reached for every return code, so the dialog closes after a failure code and
                // also after finish() on success.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtil.showShort(mContext,"上传失败");

                // On a network error the screen stays open with the user's input intact, so the
                // upload can be retried.
                CustomDialog.closeProgressDialog();
            }
        });

    }

    @OnClick(R.id.img_aandp_addPic)
    public void addPicClick(View v){

        // The add button goes straight to the camera or album according to the selected tab.
        entryModePage();
    }

    private void showPopup() {
        // The popup is built once and reused on later calls. Each option launches its picker and
        // then dismisses the popup.
        if (null == popupWindows){
            popupWindows = new PhotoPopupWindows(thisActivity,mContext);

            popupWindows.init(new String[]{"拍照","从相册选取"},
                    new int[]{R.color.app_txt_blue_dark,R.color.app_txt_blue_dark},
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
                    });
        }

        popupWindows.show(findViewById(R.id.img_head_back));
    }

    /**
     * The album screen reports its selection as one string of paths separated by semicolons.
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images){
        // The string sent from album() ends in a semicolon, and String.split drops trailing empty
        // strings, so "a;b;" gives exactly ["a", "b"].
        String[] imageArr = images.split(";");
        Log.e(TAG,"imageSelectComplete  imageArr.length = " + imageArr.length );
        ImageView imgView;
        for (int i = 0,j = imageArr.length; i < j; i++) {

            // Paths already held are skipped, so re-selecting images in the album adds no
            // duplicate entries or thumbnails.
            if (!isExist(paths,imageArr[i])){
                paths.add(imageArr[i]);

                imgView = createImageView();
                imgView.setTag(R.id.tag_first,imageArr[i]);
                imageLoader.displayImage("file://" + imageArr[i], imgView);

                // Each thumbnail is inserted before the container's last child, so whatever view
                // sits last stays at the end. With one existing child, the new image goes to index
                // 0.
                linearPicContainer.addView(imgView,linearPicContainer.getChildCount() - 1);
            }
        }

        changeImgAddDes();
    }

    /**
     * The index refers to paths. Removal goes through the path value, so the thumbnail and the
     * list entry are removed together.
     */
    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int index){
        Log.v(TAG, "删除图片.....");
        removeLinearContainerPic4Uri(paths.get(index));

    }

    /**
     * 改变添加图片的说明
     */
    private void changeImgAddDes() {
        // The image description hint shows only while no photo is attached.
        if (paths.size() > 0)
            txtAddImgDes.setVisibility(View.GONE);
        else
            txtAddImgDes.setVisibility(View.VISIBLE);
    }

    private void photo() {

        // mkdir creates just the last folder level, under the external storage root.
        String folderPath = Environment.getExternalStorageDirectory() + "/myimage/";
        final File folderPathFile = new File(folderPath);
        if(!folderPathFile.exists()){//判断文件夹是否存在
            folderPathFile.mkdir();//新建文件夹
        }

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The file is named after the current time in milliseconds. Its path is kept in
        // cameraFilePath because the camera writes to the URI and returns no path to
        // onActivityResult.
        File file = new File(folderPathFile,String.valueOf(System.currentTimeMillis()) + ".jpg");
        cameraFilePath =file.getPath();

        // FileProvider resolves this authority, the package name plus ".provider", only if a
        // provider is declared for it, and the camera app writes through the resulting content
        // URI.
        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext()
                .getPackageName() + ".provider", file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent,TAKE_PICTURE);
    }

    private void album() {
        Intent intent = new Intent(mContext, ImageFolderActivity.class);
        // A limit of 999 is sent, and current paths are joined with a trailing semicolon each, so
        // "a" and "b" become "a;b;". The selection comes back through the imageSelectComplete
        // event, not through an activity result.
        intent.putExtra("int_max_number",999);
        if(paths.size() > 0){
            StringBuffer buffer = new StringBuffer();
            for (int i = 0,j = paths.size(); i < j; i++) {
                buffer.append(paths.get(i)).append(";");
            }
            intent.putExtra("paths_string",buffer.toString());
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only TAKE_PICTURE is handled, but the hint is refreshed after any result.
        switch (requestCode) {
            case TAKE_PICTURE:

                Log.e(TAG,"onActivityResult, paths.size() = "+ paths.size() + ",,,, resultCode = " + resultCode);
                // A camera shot is added only while fewer than 99 paths are held. A cancelled shot
                // adds nothing.
                if(paths.size() < 99){
                    // A cancelled shot adds nothing, even though the file path was already chosen
                    // in photo().
                    if(resultCode == RESULT_OK){
                        Log.e(TAG,"拍照后，进入if");
                        paths.add(cameraFilePath);

                        ImageView imgView = createImageView();
                        imgView.setTag(R.id.tag_first,cameraFilePath);
                        imageLoader.displayImage("file://" + cameraFilePath, imgView);

                        // The thumbnail is placed before the last child, matching
                        // imageSelectComplete.
                        linearPicContainer.addView(imgView,linearPicContainer.getChildCount() - 1);
                    }
                }
                break;
        }

        changeImgAddDes();
    }




    private void initImageViewSize() {
        // The thumbnail size is fixed at 60 dp, converted to pixels for the current screen.
        imageViewSize = ADKDisplayUtil.dip2px(this,60) ;
        Log.e(TAG," imageViewSize >>> " +imageViewSize );
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize,imageViewSize);
        // The 6 px margins on each side make every thumbnail take imageViewSize plus 12 px of
        // width.
        params.setMargins(6, 0, 6, 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the file path, which is the same key used in paths.
                String uri = (String) v.getTag(R.id.tag_first);

                showDeletePopup(uri);
            }

            // A new one-option popup is built on each tap, and its click deletes the image by
            // path.
            private void showDeletePopup(final String uri) {
                final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);

                popupWindows.init(new String[] { "确定删除" },
                        new int[]{R.color.app_txt_blue_dark},
                        new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        removeLinearContainerPic4Uri(uri);
                                        popupWindows.dismiss();
                                    }
                                }
                        });

                popupWindows.show(findViewById(R.id.img_head_back));
            }
        });
        return imageView;
    }

    private void removeLinearContainerPic4Uri(String uri) {

        /**
         * 首先获取到子view的索引
         */
        int childCount = linearPicContainer.getChildCount();
        int index = -1;
        // The loop does not break, so if two children carried the same path, the later index would
        // be removed.
        for (int i = 0; i < childCount; i++) {
            View childView = linearPicContainer.getChildAt(i);
            ImageView tempImgView = (ImageView) childView;

            String imguri = (String) tempImgView.getTag(R.id.tag_first);

            if (uri.equals(imguri)){
                index = i;
            }
        }

        // If no child matches, nothing is removed, but the hint is still refreshed below.
        if (index != -1){
            /**
             * 找到了就从容器和路径列表中都删除
             */
            linearPicContainer.removeViewAt(index);
            removePathUri4Uri(paths,uri);

        }

        /**
         * 改变添加图片的提示
         */
        changeImgAddDes();

    }

    /**
     * 删除list中的path对象
     * @param list
     * @param uri
     */
    private void removePathUri4Uri(List<String> list, String uri) {
        // Only the first equal entry is removed, and the loop stops there.
        int size = list.size();
        int removeIndex = -1;
        for (int i = 0; i < size; i++) {
            String string = list.get(i);
            if (string.equals(uri)) {
                removeIndex = i;
                break;
            }
        }

        if (removeIndex != -1){
            list.remove(removeIndex);
        }
    }


}
