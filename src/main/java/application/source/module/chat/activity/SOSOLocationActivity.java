/*
 * Shows a location in one of two ways. If a LocationMessage is passed in the "location" extra, its
 * map image is shown. Otherwise the text is built from the locationAddress, lng and lat settings,
 * and a missing setting appears as nothing after its label.
 */
package application.source.module.chat.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

import io.rong.message.LocationMessage;

/**
 * 位置界面：有 "location"（位置消息）时显示它的位置图，否则显示本机最近定位的地址和经纬度（LocationService 保存）
 */
public class SOSOLocationActivity extends BaseActivity {

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_chat_location;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("位置");
    }

    @Override
    protected void initView() {
        // getParcelableExtra returns null when the extra is absent, and that selects the text
        // branch.
        LocationMessage location = getIntent().getParcelableExtra("location");
        if (location != null) {
            imageLoader.displayImage(String.valueOf(location.getImgUri()), (ImageView) findViewById(R.id.img_location), optionsLandscape);
        } else {
            ((TextView) findViewById(R.id.txt_location)).setText("地址：" + mSetting.getString("locationAddress", "")
                    + "\n经度：" + mSetting.getString("lng", "") + "\n纬度：" + mSetting.getString("lat", ""));
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
    }
}
