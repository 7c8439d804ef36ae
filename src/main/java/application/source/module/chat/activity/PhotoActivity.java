/*
 * Shows one image from the "photo" Uri extra in a zoomable image view added to the layout's frame.
 * The header, listener and body hooks are left empty.
 */
package application.source.module.chat.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import application.source.base.BaseActivity;
import application.view.TouchImageView;

import cn.fcz.jimi.R;

/**
 * 会话中点开的图片消息：全屏显示 "photo"（Uri），可缩放
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_chat_photo;
    }

    @Override
    protected void initHeadView() {
    }

    @Override
    protected void initView() {
        // Created in code and added to the frame, not declared in the layout.
        TouchImageView imageView = new TouchImageView(mContext);
        ((FrameLayout) findViewById(R.id.fl_photo)).addView(imageView);
        // The extra must be present, because a missing one makes photo.toString() throw.
        Uri photo = getIntent().getParcelableExtra("photo");
        imageLoader.displayImage(photo.toString(), imageView, optionsLandscape);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
    }
}
