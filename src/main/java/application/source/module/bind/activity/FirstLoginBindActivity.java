/*
 * The first-login prompt. The bind button opens BindPhoneActivity with type "1". The header back
 * arrow and the system back key both log the user out: they remove the Rong token, disconnect the
 * Rong client, clear the login id and mobile, and restart LoginActivity in a fresh task. This
 * screen stays in the back stack while binding is under way.
 */
package application.source.module.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.manager.UserManager;
import application.source.ui.activity.LoginActivity;

import cn.fcz.jimi.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;

/**
 * 初次登录的绑定页面
 */

@SuppressWarnings("all")
public class FirstLoginBindActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBindMobile;
    private TextView mTvFirstBindDes;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_first_bind;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = findViewById(R.id.tv_title_public);
        mIvBack = findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        mTvBindMobile = findViewById(R.id.tv_bind_mobile);
        mTvFirstBindDes = findViewById(R.id.tv_first_bind_des);
        initTypeFace();
    }

    private void initTypeFace() {
        typefaceManager.setTextViewTypeface(mTvBindMobile);
        typefaceManager.setTextViewTypeface(mTvFirstBindDes);
    }


    @Override
    protected void bodyMethod() {
        mTvTitle.setText("手机绑定");
    }

    @Override
    protected void initListener() {
        mTvBindMobile.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_mobile://点击绑定手机
                // "1" equals BindPhoneActivity's TYPE, so the code request made from there carries
                // type "1".
                Intent intent = new Intent(this, BindPhoneActivity.class);
                //进入绑定页面的type是1
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.iv_back_public://点击返回键
                // Same logout sequence as the login link in BindPhoneActivity; TAG here is the one
                // inherited from BaseActivity.
                UserManager.removeRongToken(mSetting);
                RongIM instance = RongIM.getInstance();
                if (instance != null) {
                    RongIMClientWrapper rongIMClient = instance.getRongIMClient();
                    if (rongIMClient != null) {
                        rongIMClient.disconnect();
                    }
                }
                UserManager.removeLoginId(mSetting);
                UserManager.removeMobile(mSetting);
                if (UserManager.isPlatformLogin(mSetting)) {
                    Log.e(TAG, "第三方正在登出...");
                }
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every activity in the task, leaving
                // LoginActivity alone.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The system back key runs the same logout as the header arrow, so leaving this screen
        // always signs the user out.
        UserManager.removeRongToken(mSetting);
        RongIM instance = RongIM.getInstance();
        if (instance != null) {
            RongIMClientWrapper rongIMClient = instance.getRongIMClient();
            if (rongIMClient != null) {
                rongIMClient.disconnect();
            }
        }
        UserManager.removeLoginId(mSetting);
        UserManager.removeMobile(mSetting);
        if (UserManager.isPlatformLogin(mSetting)) {
            Log.e(TAG, "第三方正在登出...");
        }
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
        super.onBackPressed();
    }
}
