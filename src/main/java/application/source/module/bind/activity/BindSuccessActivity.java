/*
 * A confirmation screen shown after binding. It hides the header back arrow and sets the title.
 * Its single button opens HomeActivity and closes this screen. The system back key is consumed, so
 * that button is the only exit.
 */
package application.source.module.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

/**
 * 绑定成功的界面
 */

public class BindSuccessActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvReturn;
    private TextView mTvBindSuccess;

    @Override
    protected int setShowContentView(Bundle mSavedInstanceState) {
        return R.layout.layout_activity_bind_success;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = findViewById(R.id.tv_title_public);
        mIvBack = findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        mTvReturn = findViewById(R.id.tv_return_home);
        mTvBindSuccess = findViewById(R.id.tv_bind_success);
        initTypeFace();
    }

    private void initTypeFace() {
        // Both text views get the shared typeface one at a time, unlike the array call used in
        // BindPhoneActivity.
        typefaceManager.setTextViewTypeface(mTvBindSuccess);
        typefaceManager.setTextViewTypeface(mTvReturn);
    }

    @Override
    protected void bodyMethod() {
        mIvBack.setVisibility(View.GONE);
        mTvTitle.setText("绑定成功");
    }

    @Override
    protected void initListener() {
        mTvReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_return_home:
               // finish() removes this screen, so pressing back from HomeActivity does not return
               // here.
               startActivity(new Intent(this,HomeActivity.class));
               finish();
                break;
        }
    }

    //监听系统按键，让返回按键不可以点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
