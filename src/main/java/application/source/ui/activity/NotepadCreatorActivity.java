/*
 * Screen for writing a new notepad entry, or editing the one passed in the intent, with a text
 * field and a grid of up to twelve photos. Every photo is one entry in `paths`: entries containing
 * "http" are images already on the server, and all others are local files. The grid, the photo
 * pickers, the camera result and the event-bus subscribers all read or change that one list. On
 * "完成" the text is checked, local files are uploaded through QiniuManager, and the returned paths
 * go to the server. An edit runs add-images, delete-images and update-content in that order, and
 * each step starts only after the previous one reports ReturnCode 1.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.Notepad;
import application.source.bean.NotepadImage;
import application.source.http.response.BaseResponse;
import application.source.http.response.NotepadEditResponse;
import application.source.manager.QiniuManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.module.photo.activity.PhotoActivity;
import application.source.module.photo.utils.Bimp;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加/编辑记事本对象
 */
public class NotepadCreatorActivity extends BaseActivity{

    private String TAG = "NotepadCreatorActivity";

    @ViewInject(R.id.edit_content)
    private EditText editContent;

    @ViewInject(R.id.gv_asfc_gridView)
    private GridView gridView;// 照片展示控件

    private MyAdapter adapter;//适配器
    private int maxPicNumber = 12;//允许上传的最大图片数量
    /**
     * Ordered list behind the grid: grid position i shows paths.get(i), and one extra cell after
     * the last entry is the add button. The "http" test used throughout decides whether an entry
     * is remote or a local file.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Filled by loading() with the result of Bimp.revitionImageSize for each local path, keyed by
     * that path.
     */
    private Map<String, Bitmap> bitmaps = new HashMap<>();

    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0;//拍照

    /**
     * Null means add mode. When set, addAndUpdateNotepad takes the update path, and its images
     * list is used to turn removed URLs back into image ids.
     */
    private Notepad intentNotepad;//传递过来的notepad对象
    /**
     * Comma-separated ids of server images the user removed, built in imageDeleteComplete and sent
     * by delNotepadPic; removing images with ids 5 and then 9 gives "5,9".
     */
    private StringBuilder needRemovePicId = new StringBuilder();//需要删除的图片的ID

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_notepad_creator;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be recreated, so the target file path is kept
        // here; otherwise onActivityResult would add the empty initial value.
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to "" when the key was never saved.
        cameraFilePath = savedInstanceState.getString("cameraFilePath", "");
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("记事本");
        ((TextView) findViewById(R.id.txt_head_right)).setText("完成");
        // "完成" validates the text, then chooses add or update depending on intentNotepad.
        findViewById(R.id.txt_head_right).setOnClickListener(view->addAndUpdateNotepad());

        typefaceManager.setTextViewTypeface(editContent);
    }

    @Override
    protected void initView() {
        // When the "Domain_notepad" extra is absent this is null and the screen works in add mode.
        intentNotepad = (Notepad) getIntent().getSerializableExtra("Domain_notepad");
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        // The position equal to paths.size() is the add cell, because getCount returns size+1
        // below the limit: with 3 photos, cells 0–2 are photos and cell 3 adds more. At 12 photos
        // getCount returns 12, so no cell has position 12 and this branch cannot be reached.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == paths.size()) {
                // The labels, colours and listeners arrays are matched by index: index 0 opens the
                // camera, index 1 opens the folder picker.
                final PhotoPopupWindows popupWindows = new PhotoPopupWindows(this,mContext);
                popupWindows.init(
                        new String[]{"拍照","从相册选取"},
                        new int[]{R.color.app_txt_blue_dark,R.color.app_txt_blue_dark},
                        new View.OnClickListener[]{
                                v -> {
                                    photo();
                                    popupWindows.dismiss();
                                },
                                v -> {
                                    Intent intent = new Intent(mContext,ImageFolderActivity.class);
                                    // The picker receives the limit and the current paths joined
                                    // with ";", so ["a","b"] becomes "a;b;". With an empty list
                                    // the extra is left out.
                                    intent.putExtra("int_max_number",maxPicNumber);
                                    if (paths.size() > 0) {
                                        StringBuffer buffer = new StringBuffer();
                                        int len = paths.size();
                                        for (int i = 0; i < len; i++) {
                                            buffer.append(paths.get(i)).append(";");
                                        }
                                        intent.putExtra("paths_string",buffer.toString());
                                    }
                                    startActivity(intent);
                                    popupWindows.dismiss();
                                }
                        }
                );
                popupWindows.show(findViewById(R.id.img_head_back));
            } else {
                // Tapping a photo opens the viewer with every path joined by ";" and the tapped
                // index into that same order.
                Intent intent = new Intent(mContext, PhotoActivity.class);
                StringBuffer buffer = new StringBuffer();
                for (int i=0;i<paths.size();i++) {
                    buffer.append(paths.get(i)).append(";");
                }
                intent.putExtra("paths_string",buffer.toString());
                Log.v(TAG,"传过去的图片String >> " + buffer.toString());
                intent.putExtra("index", position);
                startActivity(intent);
            }
            // Runs after both branches, so the keyboard closes whenever a cell is tapped.
            ADKSystemUtils.hideKeyboard(this);
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // In edit mode the text and the remote image URLs are pre-filled. loading() is not needed
        // here because it skips "http" entries.
        if (intentNotepad != null) {
            editContent.setText(intentNotepad.content);
            if (intentNotepad.images != null && intentNotepad.images.size() > 0) {
                for (int i=0; i< intentNotepad.images.size(); i++) {
                    paths.add(intentNotepad.images.get(i).image);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加/更新日志
     * */
    private void addAndUpdateNotepad(){
        // Trimmed, so text made only of whitespace is rejected by check().
        String content = editContent.getText().toString().trim();
        if (check(content)) {
            if (intentNotepad == null) {//添加
                addNotepad(content);
            } else {//更新
                updateNotepad(content);
            }
        }
    }

    /**添加日志处理逻辑*/
    private void addNotepad(final String content) {
        //不需要上传七牛
        if (paths.size() == 0) {
            // With no photos the upload is skipped and the server receives an empty images string.
            // No progress dialog is opened on this path.
            submit2Server4Add(content,null,null);
        } else{//先上传七牛，在更新服务器
            // One "notepad" type tag per path, matched to the paths by index.
            List<String> typeList = new ArrayList<>();
            for (int i=0; i<paths.size(); i++) {
                typeList.add("notepad");
            }
            // Only success is handled here. The progress dialog opens inside the callback, just
            // before the server call.
            QiniuManager.getInstance().startSubmit(appContext,paths,typeList,new QiniuManager.OnUpdateQiniuSuccessListener() {
                @Override
                public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                    CustomDialog.showProgressDialog(mContext, "正在提交记事本");
                    submit2Server4Add(content,qiniuPaths,qiniuPathsType);
                }
            }, getSupportFragmentManager());
        }
    }

    /**修改日志处理逻辑*/
    private void updateNotepad(final String content) {
        List<String> typeList = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        for (int i=0; i<paths.size(); i++) {
            String s = paths.get(i);
            if (!s.contains("http")) {
                pathList.add(s);
                typeList.add("notepad");
            }
        }
        // With no new local files the chain skips the add-images step and goes straight to
        // deletion.
        if (pathList.size() == 0) {//没有新增本地图片
            submit2Server4edit(content,null,null);
        } else {
            QiniuManager.getInstance().startSubmit(appContext,pathList,typeList,new QiniuManager.OnUpdateQiniuSuccessListener() {
                @Override
                public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                    CustomDialog.showProgressDialog(mContext, "正在提交记事本");
                    submit2Server4edit(content,qiniuPaths,qiniuPathsType);
                }
            }, getSupportFragmentManager());
        }
    }

    /**添加提交服务器日志*/
    private void submit2Server4Add(final String content,List<String> qiniuPaths,List<String> qiniuPathsType) {
        // Stays "" when nothing was uploaded.
        String images = "";
        if (qiniuPaths != null) {
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<qiniuPaths.size(); i++) {
                String s = qiniuPaths.get(i);
                sb.append(s).append(",");
            }
            String s = sb.toString();
            // Drops the trailing comma: ["u1","u2"] builds "u1,u2," and sends "u1,u2".
            images = s.substring(0, s.length() - 1);
        }
        // The numeric user id becomes a string through concatenation with "".
        Api.addNotepad(""+ UserManager.getUserID(mSetting), content, images, new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse != null && baseResponse.ReturnCode == 1) {
                    // Listeners tagged "notepad_refresh" are told before the screen closes. The
                    // screen stays open on failure so the user can retry.
                    EventBus.getDefault().post(true,"notepad_refresh");
                    finish();
                } else {
                    // A null body, which Retrofit returns for a non-2xx response, shows the
                    // generic failure text instead of ReturnMsg.
                    ToastUtil.showShort(mContext, baseResponse == null ? "提交失败" : baseResponse.ReturnMsg);
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                ToastUtil.showShort(mContext, "提交失败");
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**修改记事本提交服务器处理逻辑**/
    private void submit2Server4edit(final String content,List<String> qiniuPaths,List<String> qiniuPathsType) {
        // Non-null qiniuPaths means new images were uploaded and must be attached first. Otherwise
        // the chain starts at deletion.
        if (qiniuPaths != null) {
            StringBuilder sb = new StringBuilder();
            for (int i=0; i< qiniuPaths.size(); i++) {
                String s = qiniuPaths.get(i);
                sb.append(s).append(",");
            }
            String s = sb.toString();
            String images = s.substring(0, s.length() - 1);
            // The joined string uses the same comma format as in add mode.
            updateNotepadPic(content,images);
        } else {//删除图片
            delNotepadPic(content);
        }
    }

    /**添加记事本图片*/
    private void updateNotepadPic(final String content,String images) {
        // intentNotepad is non-null here, because only the edit path reaches this method.
        Api.addNotepadPic(intentNotepad.id,images,new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse != null && baseResponse.ReturnCode == 1) {
                    // Deletion runs only after the images were attached. Any failure stops the
                    // chain, so the text update is not sent.
                    delNotepadPic(content);
                } else {
                    ToastUtil.showShort(mContext, baseResponse == null ? "提交失败" : baseResponse.ReturnMsg);
                    CustomDialog.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**删除记事本图片*/
    private void delNotepadPic(final String content) {
        // TextUtils.isEmpty takes a CharSequence, so the builder is checked directly; empty means
        // nothing was removed and deletion is skipped.
        if (TextUtils.isEmpty(needRemovePicId)) {
            updateContent(content);
        } else {
            // All removed ids go in one request as the comma-joined string.
            Api.delNotepadPic(needRemovePicId.toString(),new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null && baseResponse.ReturnCode == 1) {
                        updateContent(content);
                    } else {
                        ToastUtil.showShort(mContext, baseResponse == null ? "提交失败" : baseResponse.ReturnMsg);
                        CustomDialog.closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    t.printStackTrace();
                    CustomDialog.closeProgressDialog();
                }
            });
        }
    }

    /**更新日志描述*/
    private void updateContent(String content) {
        // Last step of the edit chain; it sends the trimmed text for the existing notepad id.
        Api.updateNotepad(""+UserManager.getUserID(mSetting), intentNotepad.id , content, new Callback<NotepadEditResponse>() {
            @Override
            public void onResponse(Call<NotepadEditResponse> call, Response<NotepadEditResponse> response) {
                NotepadEditResponse notepadEditResponse = response.body();
                if (notepadEditResponse != null && notepadEditResponse.ReturnCode == 1) {
                    //发布日志刷新通知
                    EventBus.getDefault().post(true,"notepad_refresh");
                    //发布编辑日志成功通知
                    EventBus.getDefault().post(notepadEditResponse.notepad, "notepad_edit_success");
                    // Two events are posted before finishing: a list refresh, and the edited
                    // notepad returned by the server.
                    finish();
                } else {
                    ToastUtil.showShort(mContext, notepadEditResponse == null ? "提交失败" : notepadEditResponse.ReturnMsg);
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onFailure(Call<NotepadEditResponse> call, Throwable t) {
                t.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**Edittext校验*/
    private boolean check(String content) {
        // Returns false and shows a toast only for empty text; anything else passes.
        boolean result = true;
        if (TextUtils.isEmpty(content)) {//如果内容为空
            ToastUtil.showShort(mContext, "请输入备注");
            return false;
        }
        return result;
    }

    /**图片添加完成*/
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        List<String> cache = new ArrayList<>();
        for (int i=0; i< paths.size(); i++) {
            String s = paths.get(i);
            if (s.contains("http")) {
                cache.add(s);
            }
        }
        paths.clear();
        paths.addAll(cache);
        // String.split drops trailing empty strings, so "a;b;" yields two entries.
        String[] imageArr = images.split(";");
        Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
        for (int i=0; i<imageArr.length; i++) {
            // isExist also catches a path that appears twice in the incoming string, because each
            // added path is checked against the growing list.
            if (!isExist(imageArr[i])) {
                paths.add(imageArr[i]);
            }
        }
        // Decodes the new local files and then refreshes the grid.
        adapter.loading();
    }

    /**图片已删除*/
    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int index) {
        Log.v(TAG,"删除图片.....");
        // The index refers to the current order of paths. Only removed remote images need an id
        // recorded; local files simply leave the list.
        String remove = paths.remove(index);
        if (remove.contains("http")) {
            // Every stored image whose URL equals the removed one adds its id, so duplicate URLs
            // add several ids.
            for (int i=0;i<intentNotepad.images.size();i++) {
                NotepadImage notepadImage = intentNotepad.images.get(i);
                if (notepadImage.image.equals(remove)) {
                    // A comma goes in only between ids, never before the first one.
                    if (TextUtils.isEmpty(needRemovePicId)) {
                        needRemovePicId.append(notepadImage.id);
                    } else {
                        needRemovePicId.append(",").append(notepadImage.id);
                    }
                }
            }
        }
        adapter.loading();
    }

    /**判断图片是否已经存在*/
    private boolean isExist(String path) {
        // Plain equality scan that stops at the first exact match.
        boolean status = false;
        int len = paths.size();
        for (int i=0; i< len; i++) {
            String p = paths.get(i);
            if (p.equals(path)) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**拍照*/
    private String cameraFilePath = "";
    public void photo() {
        // mkdir creates only the last folder level, under external storage.
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
        if(!fileDir.exists()){
            fileDir.mkdir();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The current time in milliseconds names the file, so each shot gets a new file.
        File file = new File(fileDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // The camera writes to this file through EXTRA_OUTPUT, and the result intent is not read,
        // so this path is the only link to the photo.
        cameraFilePath = file.getPath();
        //通过FileProvider创建一个content类型的Uri
        Uri imageUri = FileProvider.getUriForFile(mContext,mContext.getApplicationContext().getPackageName()+".provider",file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                Log.e(TAG, "onActivityResult, paths.size() = " + paths.size() + ",,,, resultCode = " + resultCode);
                // The photo is added only when the camera succeeded and the limit is not yet reached.
                if (paths.size() < maxPicNumber && resultCode == RESULT_OK) {
                    Log.e(TAG, "拍照后，进入if");
                    // The path recorded in photo() (or restored after recreation) is appended,
                    // then decoded by loading().
                    paths.add(cameraFilePath);
                    adapter.loading();
                }
                break;
        }
    }

    /**
     * 照片列表适配器
     * */
    private class MyAdapter extends BaseAdapter{
        /**
         * Side length of each square cell in pixels, computed once when the adapter is created.
         */
        private int imageViewSize;//图片大小

        private void initImageViewSize(){
            DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(mContext);
            int horizontalSpacingCount = ADKDisplayUtil.dip2px(mContext,45);//左右间隔之间的距离总和
            Log.e(TAG, " horizontalSpacingCount >>> " + horizontalSpacingCount);
            // The 45dp of spacing is subtracted from the screen width and the rest split into four
            // cells. A 1080 px screen at density 3 gives 135 px of spacing, so each cell is (1080
            // - 135) / 4 = 236 px.
            imageViewSize = (dm.widthPixels - horizontalSpacingCount) / 4;
        }

        public MyAdapter() {
            initImageViewSize();
        }

        @Override
        public int getCount() {
            // 5 photos give 6 cells, the last being the add cell. At 12 photos exactly 12 cells
            // show and the add cell is hidden.
            return paths.size() < maxPicNumber ? paths.size()+1 : maxPicNumber;
        }

        @Override
        public Object getItem(int position) {
            // The item click handler works from the position alone, so getItem and getItemId are
            // never needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(mContext);

                // A grey 120×120 placeholder is created only for new views. Recycled views are
                // cleared instead.
                Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor("#9A9997"));
                imageView.setImageBitmap(bitmap);
                imageView.setLayoutParams(new AbsListView.LayoutParams(imageViewSize, imageViewSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
                imageView.setImageBitmap(null);//清空复用视图上的旧图片
            }
            if (position < paths.size()) {
                final String path = paths.get(position);
                // The view is tagged with the path it is showing.
                imageView.setTag(path);
                if (path.contains("http")) {
                    imageLoader.displayImage(path, imageView);
                } else {
                    imageLoader.displayImage("file://" + path, imageView);
                }
            } else {
                imageLoader.displayImage("drawable://" + R.drawable.icon_addpic_unfocused, imageView);
            }
            return imageView;
        }

        public void loading() {
            try {
                int len = paths.size();
                for (int i=0; i< len; i++) {
                    String filePath = paths.get(i);
                    if (!filePath.contains("http")) {
                        // An IOException from any file ends the loop, so later local files are not
                        // stored in bitmaps. The final notify below still refreshes the grid.
                        Bitmap bm = Bimp.revitionImageSize(filePath);
                        bitmaps.put(filePath, bm);

                        // The grid is refreshed once per local file and once more after the loop.
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
