/*
 * Launch screen that asks the advertisement service for its settings, then leads on to the
 * welcome, login or home screen. The reply sets the "msg_template" flag in the data_store
 * preferences and may supply a cover image. jump() waits two seconds, then loads that image and
 * starts a 4-second skip countdown; without an image it moves on at once. The user can skip
 * through the countdown text, the slide button or a tap on the ad. The shared isClick flag stops
 * the later paths from moving on a second time. nextPage decides the destination from the saved
 * first-login flag, uid, login state and version codes.
 */
package application.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.http.AdvertisementService;
import application.source.base.BaseActivity;
import application.source.bean.advertisement.AdvertisementRes;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.AdvertisementActivity;
import application.source.ui.activity.LoginActivity;
import application.source.ui.activity.WelcomeActivity;
import application.source.ui.service.RongIMService;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CheckUtil;
import application.source.utils.LogUtil;

import cn.fcz.jimi.R;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 起始页面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SplashActivity";
    /**
     * Set to true whenever the user skips or taps the ad; the image-failure, no-image and
     * countdown-finish paths check it before calling nextPage.
     */
    private Boolean isClick = false;
    /**
     * Version that last showed the welcome pages, saved under "versionCodeReadWelcome" with a
     * default of 0.
     */
    private int versionCode;
    private int versionCodeNow;
    private ImageView mIvSplash;
    private DisplayImageOptions options;
    private AdvertisementRes advertisementRes;
    private TextView mTvTimeCount;
    private TimeCount timeCount;
    private ImageView mIvSlide;
    /**
     * Kept so onDestroy can cancel the request.
     */
    private Call<ResponseBody> call;
    /**
     * Created with the activity, so delayed tasks run on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_splash;
    }

    @Override
    protected void initHeadView() {
    }

    @Override
    protected void initView() {
        mIvSplash = (ImageView) findViewById(R.id.img_splash);
        mTvTimeCount = (TextView) findViewById(R.id.tv_time_count);
        mIvSlide = (ImageView) findViewById(R.id.iv_slide_now);
    }

    @Override
    protected void initListener() {
        mTvTimeCount.setOnClickListener(this);
    }

    @Override
    protected void bodyMethod() {
        // Both codes are read before the request so nextPage can compare them whenever it runs.
        versionCode = mSetting.getInt("versionCodeReadWelcome", 0);
        versionCodeNow = ADKSystemUtils.getVersionCode(mContext);
        getDataFromNet();

    }

    private void getDataFromNet() {
        // 显示图片的配置  异常显示的图片
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.splash)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        //获取userId
        String userID = UserManager.getUserID(mSetting);
        AdvertisementService service = Api.getShopiingRetrofitInstance().create(AdvertisementService.class);
        // With no stored user ID, the endpoint without parameters is used; otherwise the ID must
        // be numeric, as it goes through Integer.parseInt.
        if (TextUtils.isEmpty(userID)) {

            //获取广告
            call = service.getAdvertisementNoParm();
        } else {

            //获取广告 有参数
            call = service.getAdvertisement(Integer.parseInt(userID));
        }
        // Asynchronous; on Android, Retrofit delivers these callbacks on the main thread, so the
        // views can be changed directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An empty body skips the ad entirely.
                if (response.body() == null) {
                    nextPage();
                    return;
                }
                try {
                    // The body stream is read once into a string here.
                    String result = response.body().string();
                    LogUtil.v(TAG, "result----------" + result);
                    // A body that fails checkJson goes to the next page at once.
                    if (CheckUtil.checkJson(result)) {
                        //解析
                        advertisementRes = new Gson().fromJson(result, AdvertisementRes.class);
                        // Only "01" counts as success; for other codes jump() still runs and moves
                        // on through its else branch after the 2-second delay.
                        if (advertisementRes.getReturnCode().equals("01")) { //成功
                            // Entries before msgTemplate store "0"; msgTemplate stores "1" and ends the loop.
                            for (int i = 0; i < advertisementRes.getData().getAccess().size(); i++) {
                                AdvertisementRes.DataBean.AccessBean accessBean = advertisementRes.getData().getAccess().get(i);
                                if (accessBean.getCode().equals("msgTemplate")){
                                    SharedPreferences dataStore = getSharedPreferences("data_store", Context.MODE_PRIVATE);
                                    dataStore.edit().putString("msg_template","1").commit();
                                    break;
                                }
                                else {
                                    SharedPreferences dataStore = getSharedPreferences("data_store", Context.MODE_PRIVATE);
                                    dataStore.edit().putString("msg_template","0").commit();
                                }
                            }
                            // The slide button is shown only when there is no cover image; with an
                            // image, skipping goes through the countdown text instead.
                            String slidePic = advertisementRes.getData().getCover().getSlide_pic();
                            //判断是否有倒计时广告
                            if (TextUtils.isEmpty(slidePic)){//没有，显示跳过按钮

                                mIvSlide.setVisibility(View.VISIBLE);
                                mIvSlide.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isClick = true;
                                        nextPage();
                                    }
                                });
                            }else {
                                mIvSlide.setVisibility(View.GONE);
                            }
                        }
                        // Reached both for "01" and for other return codes.
                        jump();
                    } else {
                        nextPage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed body read moves on as if there were no ad.
                    nextPage();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure also goes straight to the next screen.
                LogUtil.v(TAG, "服务器请求失败");
                nextPage();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The countdown text is the skip button while an ad is showing.
            case R.id.tv_time_count:
                isClick = true;
                nextPage();
                break;
        }
    }

    /**
     * 判断有没有广告，如果有广告，点击图片，进入广告详情页
     */
    private void jump() {
        // 延时 2 秒后跳转程序
        handler.postDelayed(() -> {
            // Runs 2000 ms later, on the main thread, unless the page is destroyed first.
            if (advertisementRes != null && advertisementRes.getReturnCode().equals("01")) {
                // The countdown starts only after the image loads; a failed load moves on unless
                // the user has already skipped.
                String slidePic = advertisementRes.getData().getCover().getSlide_pic();

                if (!TextUtils.isEmpty(slidePic)) {//有就显示广告，加载广告，成功显示倒计时
                    ImageLoader.getInstance().loadImage(slidePic, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            if (!isClick) {
                                nextPage();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            mIvSplash.setImageBitmap(bitmap);
                            mTvTimeCount.setVisibility(View.VISIBLE);
                            // Counts 4000 ms in 1000 ms steps; each tick shows whole seconds, so
                            // 2500 ms left reads 跳过2秒.
                            timeCount = new TimeCount(4000, 1000);
                            timeCount.start();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else if (!isClick) {//没有广告，直接跳转
                    // No cover image and no earlier skip, so move on right after the delay.
                    nextPage();
                }

                // The ad link is checked separately from the image, so a tap handler is set
                // whenever a link exists.
                String slideUrl = advertisementRes.getData().getCover().getSlide_url();//点击广告跳转链接
                if (!TextUtils.isEmpty(slideUrl)){

                    //点击进入详情
                    mIvSplash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isClick = true;
                            // nextPage starts the follow-up screen and finishes this one first, so
                            // the ad page opens above it and backing out of the ad lands there.
                            nextPage();

                            //跳转广告详情页
                            Intent intent = new Intent(SplashActivity.this,AdvertisementActivity.class);
                            intent.putExtra("slide_url",advertisementRes.getData().getCover().getSlide_url());
                            intent.putExtra("slide_name",advertisementRes.getData().getCover().getSlide_name());
                            startActivity(intent);
                            finish();
                        }
                    });
                }

            } else {//广告未成功
                // Also covers a reply that never parsed, leaving advertisementRes null.
                nextPage();
            }
        }, 2000);
    }

    /**
     * 分析下一步进入的页面
     */
    private void nextPage() {
        // A page that has already finished (the user left, or it moved on) opens nothing more.
        if (isFinishing()) {
            return;
        }
        // Defaults to false, so a device with no saved flag always goes to login (after the welcome pages).
        boolean isfirst = mSetting.getBoolean("saveFirstLogin", false);
        Log.e("version", "isfirst:  " + isfirst);
        String uid = mSetting.getString(UserManager.UID, "");
        boolean login = UserManager.isLogin(mSetting);

        if (!isfirst) {//从没登录过，就必须登陆
            // A first run shows WelcomeActivity when the saved version is below the installed one,
            // e.g. the default 0 against any positive code; otherwise it shows LoginActivity.
            startActivity(new Intent(mContext, versionCode < versionCodeNow ? WelcomeActivity.class : LoginActivity.class));
            finish();
        } else {
            // A uid of "-1" sends the user to login even when the login flag is set.
            if (uid.equals("-1") && login) { //uid为-1，进入登陆页
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            } else if (!uid.equals("-1") && login) {//已登录，连接融云，进入首页
                // The messaging service is started before the home screen opens.
                startService(new Intent(mContext, RongIMService.class));
                startActivity(new Intent(mContext, HomeActivity.class));
                finish();
            } else {//其他情况进入登陆页面
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the page ends the request, the delay and the countdown that would lead on.
        call.cancel();
        // A null token removes every pending callback, including the 2-second jump.
        handler.removeCallbacksAndMessages(null);
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 广告跳过倒计时
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The skip text becomes clickable from the first tick on.
            mTvTimeCount.setClickable(true);
            mTvTimeCount.setText("跳过" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {//计时完毕时触发

            // The text is hidden when the countdown ends, and the page moves on only if the user
            // has not already skipped.
            mTvTimeCount.setVisibility(View.GONE);
            if (!isClick) {
                nextPage();
            }
        }
    }
}
