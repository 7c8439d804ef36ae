/*
 * Screen that loads the image at the img_url extra, lets the user draw on it in a GraffitiView and
 * writes the result as a JPEG into DCIM/app_jimi. A progress dialog opens in bodyMethod. It closes
 * in onReady, which GraffitiView calls once setBitmap has the loaded image, or in onError on
 * failure.
 */
package application.source.module.photo.editer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import application.source.base.BaseActivity;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;
import cn.forward.androids.utils.ImageUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑图片：在 img_url 的图片上涂鸦，保存到相册
 */
public class GraffitiActivity extends BaseActivity implements GraffitiListener {

    private GraffitiView mGraffitiView;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_graffiti;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
    }

    @Override
    protected void initView() {
        mGraffitiView = (GraffitiView) findViewById(R.id.graffiti_view);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.txt_head_right2).setOnClickListener(v -> mGraffitiView.undo());
        findViewById(R.id.txt_head_right).setOnClickListener(v -> mGraffitiView.save());
    }

    @Override
    protected void bodyMethod() {
        CustomDialog.showProgressDialog(mContext);
        // loadImage delivers the bitmap asynchronously. Only after onLoadingComplete does the view
        // hold a bitmap; until then undo does nothing and save returns early.
        imageLoader.loadImage(getIntent().getStringExtra("img_url"), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mGraffitiView.setBitmap(loadedImage, GraffitiActivity.this);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onError(0, "图片加载失败");
            }
        });
    }

    @Override
    public void onReady() {
        CustomDialog.closeProgressDialog();
    }

    @Override
    public void onSaved(Bitmap resultBitmap, Bitmap mosaicBitmap) {
        // The mkdirs result is not checked. If the folder cannot be made, FileOutputStream throws
        // and the catch reports the failure.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/app_jimi");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality is 95 of 100. mosaicBitmap is not used here, and GraffitiView passes null
            // for it.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            // After the file is written, its path goes to ImageUtils.addImage with the content
            // resolver. The screen finishes only when every step succeeds.
            ImageUtils.addImage(getContentResolver(), file.getAbsolutePath());
            ToastUtil.showShort(mContext, "保存成功");
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            onError(0, "保存失败");
        }
    }

    @Override
    public void onError(int what, String msg) {
        CustomDialog.closeProgressDialog();
        ToastUtil.showShort(mContext, msg);
    }

    @Override
    public void onEditText(boolean showDialog, String text) {
    }

    @Override
    public void onSelectedText(boolean selected) {
    }
}
