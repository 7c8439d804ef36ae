/*
 * Lets a user compose a post from text and up to nine images, optionally stamping watermark lines
 * onto each image, and then publishes it. Image selection arrives through the EventBus tags
 * imageSelectComplete and imageDeleteComplete, which rewrite paths and refresh the grid. Watermark
 * settings come back through onActivityResult into waterMarks and location. send() first announces
 * the post by broadcast, then either saves it directly or uploads the files through QiniuManager
 * and saves with the returned paths; on success saveDynamic broadcasts and posts the saved item.
 * The activity finishes as soon as this work starts.
 */
package application.source.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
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
import application.source.bean.FriendCircle;
import application.source.manager.QiniuManager;
import application.source.manager.UserManager;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.module.photo.activity.PhotoActivity;
import application.source.module.photo.utils.Bimp;
import application.source.module.photo.utils.FileUtils;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CommSubmitFileUtils;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 发装修圈：文字、图片（可加水印）。发送时广播给装修圈列表先显示出来，再上传七牛并保存动态
 */
public class FriendCircleIssuedActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognize the watermark settings result.
     */
    private static final int REQUEST_WATER_MARK = 1;
    /**
     * Cap on selected images; it is passed to the picker and also stops the grid from showing the
     * add cell.
     */
    private static final int MAX_PIC_NUMBER = 9;

    @ViewInject(R.id.edit_afci_content)
    private EditText editContent;
    @ViewInject(R.id.gridview_afci)
    private GridView gridView;
    @ViewInject(R.id.txt_afci_watermark)
    private TextView txtWaterMark;

    /**
     * The adapter reads paths directly, so every change to paths must be followed by
     * notifyDataSetChanged.
     */
    private MyAdapter adapter = new MyAdapter();
    /** 选中的图片 */
    private List<String> paths = new ArrayList<>();
    /** 水印文字，一项一行 */
    private List<String> waterMarks = new ArrayList<>();
    /**
     * Empty unless the watermark settings returned a location; it is sent as the local parameter.
     */
    private String location = "";

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_friend_circle_issued;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        // Publishing is started from the header's right-hand text.
        findViewById(R.id.txt_head_right).setOnClickListener(v -> send());
    }

    @Override
    protected void initView() {
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        txtWaterMark.setOnClickListener(v -> startActivityForResult(new Intent(mContext, WaterMarkSettingActivity.class), REQUEST_WATER_MARK));
        // Position equals paths.size() only on the add cell, which opens the folder picker capped
        // at nine; any other position opens the viewer at that index. For example, with 3 paths,
        // positions 0 to 2 open PhotoActivity and position 3 opens ImageFolderActivity.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Joins the current selection with a trailing semicolon after each path, for example
            // "a.jpg;b.jpg;", which is the format imageSelectComplete splits.
            StringBuilder buffer = new StringBuilder();
            for (String path : paths) {
                buffer.append(path).append(";");
            }
            Intent intent;
            if (position == paths.size()) {
                intent = new Intent(mContext, ImageFolderActivity.class);
                intent.putExtra("int_max_number", MAX_PIC_NUMBER);
            } else {
                intent = new Intent(mContext, PhotoActivity.class);
                intent.putExtra("index", position);
            }
            // The extra is left out when nothing is selected, so the next screen receives no
            // paths.
            if (paths.size() > 0) {
                intent.putExtra("paths_string", buffer.toString());
            }
            startActivity(intent);
        });
    }

    @Override
    protected void bodyMethod() {

    }

    /**
     * Replaces the whole selection with the semicolon-separated list from the picker, skipping
     * empty pieces and repeats while keeping first-seen order; for example, "a;b;;a" becomes [a,
     * b].
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        paths.clear();
        for (String path : images.split(";")) {
            if (!TextUtils.isEmpty(path) && !paths.contains(path)) {
                paths.add(path);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the image at the index the viewer reports, which must lie within paths.
     */
    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int index) {
        paths.remove(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * 水印设置返回：-1 带勾选的 time、location、show_content；取消返回 2，不改动
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WATER_MARK && resultCode == RESULT_OK) {
            // The list is rebuilt from scratch, so items that were unchecked since an earlier
            // setting disappear.
            waterMarks.clear();
            // The key order time, location, show_content fixes the top-to-bottom order in which
            // the lines are drawn.
            for (String key : new String[]{"time", "location", "show_content"}) {
                if (!TextUtils.isEmpty(data.getStringExtra(key))) {
                    waterMarks.add(data.getStringExtra(key));
                }
            }
            // location is kept separately for the request even though it may also be a watermark
            // line, and it is reset to empty when the extra is absent.
            location = data.hasExtra("location") ? data.getStringExtra("location") : "";
            // The label shows the lines joined with spaces, or the prompt text when there are
            // none.
            txtWaterMark.setText(waterMarks.isEmpty() ? "设置水印" : TextUtils.join(" ", waterMarks));
        }
    }

    private void send() {
        String content = editContent.getText().toString().trim();
        // A post needs text or at least one image; whitespace-only text counts as empty after
        // trim.
        if (TextUtils.isEmpty(content) && paths.isEmpty()) {
            ToastUtil.showShort(mContext, "说点什么或选几张图片吧");
            return;
        }
        // Watermarking runs synchronously inside this click handler, before anything is broadcast
        // or uploaded.
        ArrayList<String> files = waterMarkFiles();
        // 装修圈列表收到后先显示这条动态
        Intent intent = new Intent("upload.broadcast.action");
        intent.putExtra("send_files", files);
        intent.putExtra("send_content", content);
        // press_send marks this as the initial announcement; the later success broadcast carries
        // upload_status instead.
        intent.putExtra("press_send", 1);
        sendBroadcast(intent);

        final Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting));
        params.put("local", location);
        params.put("content", content);
        // A text-only post skips the upload and is saved at once.
        if (files.isEmpty()) {
            saveDynamic(params);
        } else {
            // Gives one type tag per file, so types has the same length as files.
            List<String> types = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                types.add("FriendCirclePic");
            }
            // When the upload completes, the stored upload_files_size entry is removed and the
            // returned paths are joined with commas into images before saving; two uploads, for
            // example, give "p1,p2".
            QiniuManager.getInstance().startSubmit(this, files, types, (qiniuPaths, qiniuPathsType) -> {
                getSharedPreferences("data_store", MODE_PRIVATE).edit().remove("upload_files_size").commit();
                params.put("images", TextUtils.join(",", qiniuPaths));
                saveDynamic(params);
            }, getSupportFragmentManager(), 1);
        }
        // Finishes without waiting for the upload or the save; results reach the user through
        // toasts, broadcasts and EventBus.
        finish();
    }

    /**
     * 有水印时把水印文字画到每张图的左下角，存到发布用的临时目录，返回新图片；没有水印时返回原图
     */
    private ArrayList<String> waterMarkFiles() {
        ArrayList<String> files = new ArrayList<>();
        // With no watermark lines, the selected paths are returned unchanged in a new list.
        if (waterMarks.isEmpty()) {
            files.addAll(paths);
            return files;
        }
        // Ensures the output directory exists before any file is written into it.
        new File(FileUtils.SDPATH).mkdirs();
        for (String path : paths) {
            try {
                // Loads a resized bitmap and copies it as a mutable ARGB_8888 bitmap, because
                // Canvas can only draw into a mutable one.
                Bitmap bitmap = Bimp.revitionImageSize(path).copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                // Text size is one twentieth of the image width, so the lines scale with the
                // picture: a 1000 px wide image gives 50 px text.
                paint.setTextSize(bitmap.getWidth() / 20f);
                float textSize = paint.getTextSize();
                // Places the first baseline so that the last line sits half a text size above the
                // bottom edge. For example, with height 800, text size 50 and 3 lines, y = 800 -
                // 50 × 2.5 = 675, followed by 725 and 775.
                float y = bitmap.getHeight() - textSize * (waterMarks.size() - 0.5f);
                Canvas canvas = new Canvas(bitmap);
                for (String text : waterMarks) {
                    // Each line is inset from the left edge by half a text size.
                    canvas.drawText(text, textSize / 2, y, paint);
                    y += textSize;
                }
                // The name combines the current time with this image's index in the batch, so
                // images from one call get distinct names even within the same millisecond.
                File file = new File(FileUtils.SDPATH, System.currentTimeMillis() + "_" + files.size() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                // Written as JPEG at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                files.add(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                files.add(path);
            }
        }
        return files;
    }

    /**
     * 保存动态，成功后通知装修圈列表
     */
    private void saveDynamic(Map<String, String> params) {
        // Uses the application context because send() has already finished this activity by the
        // time the callback runs.
        final Context context = getApplicationContext();
        CommSubmitFileUtils.submitFile(context, "http://appserver.example/api.php?method=saveDynamic", params, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                Log.e(TAG, "json >>> " + json);
                // A return code of 1 leads to the success path; any other code, or a network
                // failure, only shows the failure toast.
                if (getReturnCode(json) == 1) {
                    ToastUtil.showShort(context, "发布成功");
                    Intent intent = new Intent("upload.broadcast.action");
                    intent.putExtra("upload_status", "发布成功");
                    context.sendBroadcast(intent);
                    // FileUtils.deleteDir is called only after a successful save.
                    FileUtils.deleteDir();
                    // The saved post is parsed from the dynamic key; only the first item is posted
                    // under onSendFriendCircleSuccess, and nothing is posted when the list is null
                    // or empty.
                    List<FriendCircle> list = parserList(json, FriendCircle.class, "dynamic");
                    if (list != null && !list.isEmpty()) {
                        EventBus.getDefault().post(list.get(0), "onSendFriendCircleSuccess");
                    }
                } else {
                    ToastUtil.showShort(context, "发布失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                ToastUtil.showShort(context, "发布失败");
            }
        });
    }

    /**
     * 图片网格，最后一格是添加
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns one more cell than paths for the add cell until nine images are picked, then
            // exactly nine; 4 paths give 5 cells, and 9 paths give 9.
            return paths.size() < MAX_PIC_NUMBER ? paths.size() + 1 : MAX_PIC_NUMBER;
        }

        @Override
        public Object getItem(int position) {
            // Unused, since getView reads paths directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // New cells are square at 80 dp converted to pixels and center-cropped; recycled cells
            // are reused as they are.
            if (imageView == null) {
                int size = ADKDisplayUtil.dip2px(mContext, 80);
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (position < paths.size()) {
                imageLoader.displayImage("file://" + paths.get(position), imageView, optionsLandscape);
            } else {
                // Cancels any pending load on a recycled view, so an earlier image cannot later
                // replace the add icon.
                imageLoader.cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.icon_addpic_unfocused);
            }
            return imageView;
        }
    }
}
