/*
 * Launch screen that decides where to go after start-up. With no stored IM token it waits three
 * seconds; otherwise it connects the IM client first. Each connect callback eventually leads to
 * nextPage, which opens the home or login screen according to the stored login flag and then
 * finishes the splash. A failed connection is retried once, tracked by connNumber.
 */
package cn.fennovel.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import cn.fennovel.application.R;
import cn.fennovel.application.RongCloudEvent;
import cn.fennovel.application.base.BaseActivity;
import cn.fennovel.application.manager.UserManager;
import cn.fennovel.application.utils.ADKSystemUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * desc  : 启动页
 */
public class SplashActivity extends BaseActivity {

    @ViewInject(R.id.img_splash)
    private ImageView imgSplash;

    private int versionCode;//读取配置文件的版本号(用以区别读取过欢迎页的versionCode)
    private int versionCodeNow;//当前的版本号(用以区别读取过欢迎页的versionCode)
    /**
     * Counts failed connection attempts: it is 0 before the first failure and 1 after the single
     * retry has started.
     */
    private int connNumber = 0;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {

        setContentView(R.layout.ac_splash);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {

    }

    ViewPropertyAnimator animate;

    @Override
    protected void initView() {

        initTAG("SplashActivity");

        // Falls back to 0 when the key has never been stored.
        versionCode = mSetting.getInt("versionCodeReadWelcome", 0);
        // 获得版本号
        versionCodeNow = ADKSystemUtils.getVersionCode(mContext);
    }

    @Override
    protected void bodyMethod() {

        breakActivity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    private void breakActivity() {

        final String rongToken = UserManager.getRongToken(mSetting);
        // A null or empty token skips the IM connection entirely and navigates after a fixed 3000
        // ms delay.
        if (TextUtils.isEmpty(rongToken)) {
            new Handler().postDelayed(() -> {
                Log.v(TAG, "animate.cancel()");
                nextPage();
            }, 3000);
        } else {
            // A delay of 0 still queues the connect call, so it runs after the current lifecycle
            // callback returns.
            new Handler().postDelayed(() -> connRong(rongToken), 0);
        }
    }


    private void connRong(String mToken) {

        RongIM.connect(mToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "RongIM连接成功");
                // 设置RongIM各种监听
                RongCloudEvent.getInstance().setOtherListener();
                nextPage();
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "RongIM连接失败");
                // On the first failure, connNumber goes from 0 to 1 and the connection is retried
                // with the token re-read from settings. On a second failure, connNumber is already
                // 1, so it stops retrying and moves on.
                if (connNumber > 0) {
                    nextPage();
                }else {
                    connNumber ++;
                    connRong(UserManager.getRongToken(mSetting));
                }
            }
            @Override
            public void onTokenIncorrect() {
                // A rejected token is not retried; the screen goes straight to the next page.
                Log.e(TAG, "Token 错误");
                // 此处需在主线程中处理。
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        nextPage();
                    }
                });
            }
        });
    }

    private void nextPage() {

        boolean isLogin = UserManager.isLogin(mSetting);
        // The splash is finished in both branches, so pressing back from home or login does not
        // return to it.
        if (isLogin) {
            startActivity(new Intent(mContext, HomeActivity.class));
            finish();
        }else {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        }
    }

}// end SplashActivity
