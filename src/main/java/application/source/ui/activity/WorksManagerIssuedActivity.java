/*
 * Lets a user compose a work from a required title, optional body text and a grid of pictures, and
 * then publish it. Pictures come from the camera or from a gallery picker. The picker's choice
 * arrives over the event bus as a semicolon-joined string, and each path is decoded into a
 * thumbnail held in a map keyed by path, which the grid adapter draws. On publish, every path is
 * uploaded to Qiniu under a random key, and once the upload results say all are over, the
 * successful keys are posted with the title, user id and content. On success the returned Works
 * object is broadcast and the screen closes. The paths list is the state shared by the adapter,
 * click handlers, event receivers and the upload step.
 */
package application.source.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.Works;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.QiniuManager;
import application.source.manager.SpManager;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.module.photo.activity.PhotoActivity;
import application.source.module.photo.utils.Bimp;
import application.source.ui.service.QiniuTokenService;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *
 * 作品管理 - 发布
 *
 */
public class WorksManagerIssuedActivity extends BaseActivity {

    /**
     * Body text; it is sent as "content" only when it is non-empty after trimming.
     */
    @ViewInject(R.id.edit_awmi_content)
    private EditText editContent;

    /**
     * Required title; publishing stops with a toast while its trimmed text is empty.
     */
    @ViewInject(R.id.edit_awmi_title)
    private EditText editTitle;

    /**
     * Shows one cell per picked picture, plus a trailing add cell while the count is below
     * maxPicNumber.
     */
    @ViewInject(R.id.gridview_awmi)
    private GridView gridView;

    /**
     * Built in initView; loading() must be called after paths changes so the thumbnails are
     * decoded before the grid redraws.
     */
    private MyAdapter adapter;

    /** 最大几次 多少图片 */
    private int maxPicNumber=99;

    /** 图片的地址列表 */
    private List<String> paths=new ArrayList<String>();

    /** Bitmap */
    private Map<String,Bitmap> bitmaps=new HashMap<String, Bitmap>();

    /** 七牛的url地址集合 */
    private List<String> qiniuPaths=new ArrayList<String>();

    /** 调用照相机，返回图片的路径 */
    private String cameraFilePath="";

    /**
     * 设置当前Activity的视图
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        // Layout whose ids the injected fields and the findViewById calls below rely on.
        return R.layout.ac_works_manager_issued;
    }

    /**
     * The activity can be recreated while the camera app is in front, so the pending photo path is
     * saved here; otherwise onActivityResult would add an empty path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to "" when the key was never saved.
        cameraFilePath = savedInstanceState.getString("cameraFilePath", "");
    }

    /**
     * 初始化头布局部分
     */
    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView)findViewById(R.id.txt_head_middle)).setText("新建作品");
        ((TextView)findViewById(R.id.txt_head_right)).setText("发布");
        // Publish button: the title is checked first, then that at least one picture is picked,
        // and only then does the upload start.
        findViewById(R.id.txt_head_right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title=editTitle.getText().toString().trim();
                        if(TextUtils.isEmpty(title)){
                            ToastUtil.showShort(mContext,"请输入标题");
                        }else if(paths.size()==0){
                            ToastUtil.showShort(mContext,"上传点作品吧");
                        }else {
                            // Hands over the live paths list; its order fixes the slot order in
                            // the upload results array.
                            submitPics2Qiniu(paths);
                        }
                    }
                });
    }

    /**
     * 初始化View视图
     */
    @Override
    protected void initView() {
        // The adapter constructor computes the cell size from the screen width, so it must be
        // built before the grid is given it.
        adapter=new MyAdapter();
        gridView.setAdapter(adapter);
        typefaceManager.setTextViewTypeface(editContent);
        typefaceManager.setTextViewTypeface(editTitle);
        typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_01));
        typefaceManager.setTextViewTypeface((TextView)findViewById(R.id.txt_02));
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
    }

    /**
     * 代码块
     */
    @Override
    protected void bodyMethod() {
        /** 开启向服务器请求 七牛Token 的请求 */
        startService(new Intent(mContext, QiniuTokenService.class));
        // Position equal to paths.size() is the trailing add cell; any smaller position is a
        // picked picture.
        gridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(position==paths.size()){//最后一个透明图
                            // The label, colour and listener arrays are matched by index, so entry
                            // 0 takes a photo and entry 1 opens the picker.
                            final PhotoPopupWindows popupWindows=new PhotoPopupWindows(WorksManagerIssuedActivity.this,mContext);
                            popupWindows.init(
                                    new String[]{"拍照","从相册选取"},
                                    new int[]{R.color.app_txt_blue_dark,R.color.app_txt_blue_dark},
                                    new View.OnClickListener[]{
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 拍照
                                                photo();
                                                popupWindows.dismiss();
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //从相册选取
                                                Intent intent=new Intent(mContext, ImageFolderActivity.class);
                                                // Passes the cap so the picker can limit the
                                                // selection.
                                                intent.putExtra("int_max_number", maxPicNumber);

                                                // The current selection is sent as a
                                                // semicolon-terminated string, e.g. paths a and b
                                                // give "a;b;", so the picker can show what is
                                                // already chosen.
                                                if(paths.size()>0){
                                                    StringBuffer buffer=new StringBuffer();
                                                    int len=paths.size();
                                                    for(int i=0;i<len;i++){
                                                        buffer.append(paths.get(i)).append(";");
                                                    }
                                                    intent.putExtra("paths_string",buffer.toString());
                                                }

                                                // Started without a request code; the picker's
                                                // answer comes back through imageSelectComplete
                                                // rather than onActivityResult.
                                                startActivity(intent);
                                                popupWindows.dismiss();
                                            }
                                        }
                                    }
                            );
                            popupWindows.show(findViewById(R.id.img_head_back));
                        }else{//点击大图模式，删除或放大
                            // Opens the viewer with every path and the tapped index; a deletion
                            // made there returns through imageDeleteComplete.
                            Intent intent=new Intent(mContext, PhotoActivity.class);
                            int len=paths.size();
                            List<Bitmap> bitmapList=new ArrayList<Bitmap>();
                            for(int i=0;i<len;i++){
                                Bitmap bitmap=bitmaps.get(paths.get(i));
                                bitmapList.add(bitmap);
                            }
                            StringBuffer buffer=new StringBuffer();
                            for(int i=0;i<paths.size();i++){
                                buffer.append(paths.get(i)).append(";");
                            }
                            intent.putExtra("paths_string",buffer.toString());
                            Log.v(TAG,"传过去的图片String >> "+buffer.toString());
                            intent.putExtra("index",position);
                            startActivity(intent);
                        }
                        // Runs after either branch so the keyboard does not cover the popup or
                        // viewer.
                        ADKSystemUtils.hideKeyboard(WorksManagerIssuedActivity.this);
                    }
                });
    }


    /**
     * Request code that onActivityResult uses to recognise the camera's answer.
     */
    private final static int TAKE_PICTURE = 0;

    /**
     * 提交要保存的图片
     */
    protected void submitPics2Qiniu(List<String> file){
        // The dialog is closed only in submit2Server's network callbacks.
        CustomDialog.showProgressDialog(mContext,"正在上传，请稍等...");
        // Cleared so keys from an earlier publish attempt are not sent again.
        qiniuPaths.clear();
        // One slot per file at the same index; each slot starts as loading and its upload callback
        // sets it to success or failure, and isAllUpdateOver over the whole array decides when to
        // post.
        final int[] results=new int[file.size()];
        /** 获取到当前保存里面的文件夹路径 */
        String folderPath=QiniuManager.getInstance().getCurrentFolderPath();
        final int len=file.size();
        for(int i=0;i<len;i++){
            final int index=i;
            // The key is the current folder path, then a random UUID, then a suffix taken from the
            // file, so two uploads of the same file get different keys.
            UUID uuid=UUID.randomUUID();
            String picSuffix=QiniuManager.getInstance().getPicSuffix(file.get(i));
            String serverPath=folderPath+uuid+picSuffix;
            results[index]=QiniuManager.getInstance().Update_loading;

            // A separate UploadManager is made for each file and the uploads overlap, so callbacks
            // can arrive in any order and qiniuPaths follows completion order, not grid order.
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(
                    file.get(i),
                    serverPath,
                    SpManager.getQiniuToken(mSetting),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Only a successful upload adds its key to qiniuPaths; a failure just
                            // marks its slot and logs the error.
                            if(info.isOK()){
                                results[index]=QiniuManager.getInstance().Update_Success;
                                qiniuPaths.add(key);
                            }else{
                                results[index]=QiniuManager.getInstance().Update_Failure;
                                Log.e(TAG,"七牛上传失败 > "+info.error);
                            }
                            // Each callback re-checks the shared array, so the post is triggered
                            // from whichever callback sees every slot finished.
                            if(QiniuManager.getInstance().isAllUpdateOver(results)){
                                submit2Server();
                            }

                        }
                    },
                    null);
        }
    }

    /**
     * 提交到服务器上
     */
    private void submit2Server(){
        // Joins the keys with commas and then drops the last character, e.g. keys k1 and k2 give
        // "k1,k2," and then "k1,k2"; an empty list stays "".
        StringBuffer sb=new StringBuffer();
        for(String path:qiniuPaths){
            sb.append(path).append(",");
        }
        final String images=sb.toString().trim();
        // 去掉末尾的逗号
        String imagesNew=images.length()>0 ? images.substring(0,images.length()-1) : images;

        Map<String,String> params=new HashMap<String, String>();
        // The user id from settings is sent as a string.
        params.put("uid",""+ UserManager.getUserID(mSetting));
        params.put("title",editTitle.getText().toString().trim());
        params.put("images",imagesNew);

        String content=editContent.getText().toString().trim();
        if(!TextUtils.isEmpty(content)){
            params.put("content",content);
        }

        // Sends the params as a form POST through the Volley-backed engine.
        NetworkEngine engine=
                NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyPost(
                "http://appserver.example/jimi.php?method=saveWorks",
                params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // Only code 1 counts as success; any other code is just logged and the
                        // screen stays open.
                        int returnCode=getReturnCode(jsonStr);
                        switch (returnCode){
                            case 1://返回成功
                                // The "works" object in the reply is parsed into Works and posted
                                // under the tag "onIssuedWorksSuccess" so subscribers can pick up
                                // the new work before this screen finishes.
                                String worksStr=getJson4Key(jsonStr,"works");
                                Works parObj=JSON.parseObject(worksStr,Works.class);
                                EventBus.getDefault().post(parObj,"onIssuedWorksSuccess");

                                ToastUtil.showShort(mContext,"上传成功");
                                WorksManagerIssuedActivity.this.finish();
                                break;
                            default:
                                Log.e(TAG,"!!!!!!..请求接口，返回异常..!!!!!!");
                        }
                        // Closes the progress dialog for every return code.
                        CustomDialog.closeProgressDialog();
                    }

                    @Override
                    public void onError(Exception e) {
                        // On a network error the dialog closes and the form stays filled, so
                        // publishing can be tried again.
                        e.printStackTrace();
                        CustomDialog.closeProgressDialog();
                    }
                });
    }

    /**
     * 当从相册中，选择图片成功，发送信息
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images){
        // The picker's reply replaces the whole selection; isExist drops repeats within it, e.g.
        // "a;b;a;" splits to a, b, a and leaves [a, b], since split also drops the trailing empty
        // piece.
        paths.clear();
        String[] imageArr=images.split(";");
        Log.e(TAG,"imageSelectComplete  imageArr.length = "+imageArr.length);
        int len=imageArr.length;
        for(int i=0;i<len;i++){
            if(!isExist(imageArr[i])){
                paths.add(imageArr[i]);
            }
        }
        // Decodes thumbnails for the new list and redraws the grid.
        adapter.loading();
    }

    /**
     * 接受删除图片通知
     */
    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int index){
        // The parameter is a primitive int, so remove treats it as a position in paths, not as an
        // element; the bitmap stays in the map.
        Log.v(TAG,"删除图片.....");
        paths.remove(index);
        adapter.loading();
    }

    /**
     * 判断是否存在
     * @param path
     * @return
     */
    private boolean isExist(String path){
        // Linear scan using equals, so the match is on the exact path string.
        int len=paths.size();
        boolean flag=false;
        for(int i=0;i<len;i++){
            String p=paths.get(i);
            if(p.equals(path)){
                flag=true;
                break;
            }
        }
        return flag;
    }

    /**
     * 拍照
     */
    public void photo(){
        // Photos are written to one folder on external storage; mkdir creates only that last
        // level.
        String folderPath= Environment.getExternalStorageDirectory()+"/myimage/"; //设置文件地址
        File folderPathFile=new File(folderPath);
        if (!folderPathFile.exists()){
            folderPathFile.mkdir();
        }

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds with a .jpg ending.
        File file = new File( folderPathFile , String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Remembered before launch because the camera returns no path; onActivityResult adds this
        // one.
        cameraFilePath=file.getPath();
        // FileProvider needs a provider declared with the authority package name plus ".provider",
        // or this call fails.
        Uri imageUri = FileProvider.getUriForFile(
                mContext,
                mContext.getApplicationContext().getPackageName() + ".provider",
                file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 选择相机返回信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled; other request codes are ignored.
        switch (requestCode) {
            case TAKE_PICTURE:
                Log.e(TAG, "onActivityResult, paths.size() = " + paths.size()+",,,, resultCode = "+resultCode);
                // A cancelled capture is ignored, and no photo is added once maxPicNumber is reached.
                if (paths.size() < maxPicNumber && resultCode==RESULT_OK) {
                    Log.e(TAG, "拍照后，进入if");
                    // Adds the remembered path and decodes its thumbnail along with the others.
                    paths.add(cameraFilePath);
                    adapter.loading();
                }
                break;
        }
    }

    /**
     * 图片网格的适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * The cell size is computed once, when the adapter is built.
         */
        public MyAdapter() {
            initImageViewSize();
        }

        @Override
        public int getCount() {
            // Pictures plus one add cell while below the cap; at the cap there is no add cell,
            // e.g. 3 paths give 4 cells and 99 paths give 99.
            return (paths.size() < maxPicNumber ? paths.size() + 1 : maxPicNumber);
        }

        @Override
        public Object getItem(int position) {
            // The click handler works from the position and paths alone, so no item or id is
            // needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // New cells get the add-icon background and a square size; recycled cells keep those,
            // and the image is always reset below so no stale picture remains.
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setBackgroundResource(R.drawable.icon_addpic_unfocused);
                imageView.setLayoutParams(new AbsListView.LayoutParams(imageViewSize, imageViewSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }
            if (position < paths.size()) {
                // If loading has not decoded this path, the map gives null and the cell shows no
                // picture over its background.
                imageView.setImageBitmap(bitmaps.get(paths.get(position)));
            }else{
                // The add icon is decoded from resources each time this cell is drawn.
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
            }
            return imageView;
        }

        /**
         * 加载数据
         */
        public void loading() {
            // Every path is decoded again, not only new ones; an IOException stops the loop, so
            // later paths get no thumbnail, but the final refresh still runs.
            try {
                int len=paths.size();
                for(int i=0;i<len;i++){
                    String filePath = paths.get(i);
                    Bitmap bm = Bimp.revitionImageSize(filePath);
                    bitmaps.put(filePath, bm);
                    adapter.notifyDataSetChanged();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }

        private int imageViewSize;
        /**
         * 初始化图片高宽
         */
        private void initImageViewSize(){
            // Four cells share the screen width less 35 dp; e.g. a 1080 px screen at density 3
            // gives about (1080 − 105) / 4 = 243 px per side.
            DisplayMetrics dm=ADKDisplayUtil.getDisplayMetrics(mContext);
            int horizontalSpacingCount=ADKDisplayUtil.dip2px(mContext,35);
            Log.e(TAG," horizontalSpacingCount >>> "+horizontalSpacingCount);
            imageViewSize=(dm.widthPixels-(horizontalSpacingCount))/4;
        }

    }

    /**
     * 底部弹出的PopupWindows
     */
    public class PopupWindows extends PopupWindow {

        /**
         * Building this popup shows it at once, full screen at the bottom, and dims the activity
         * until it closes; a tap on its background or on cancel dismisses it.
         */
        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // An empty background drawable is set together with focusable and outside-touchable,
            // so touches outside the content can close it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.anim_popup_dir);
            setContentView(view);
            // Shown inside the constructor, so creating an instance is enough to display it.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            // Dims the activity window behind the popup to 0.7.
            backgroundAlpha(0.7f);

            Button btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            TypefaceManager typefaceManager=TypefaceManager.getInstance(mContext);
            typefaceManager.setTextViewTypeface(btnCancel);

            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });

            // Restores full opacity however the popup is closed, whether by the background, by
            // cancel or by the system.
            setOnDismissListener(new OnDismissListener() {
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            btnCancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

        }

        /**
         * PopupWindow has no getWindow, so this call uses the enclosing activity's window, and the
         * alpha change applies to the whole screen behind the popup.
         */
        void backgroundAlpha(float bgAlpha) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = bgAlpha;
            window.setAttributes(lp);
        }

    }

}
