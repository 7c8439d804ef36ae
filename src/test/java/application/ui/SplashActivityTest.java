/*
 * Exercises the splash screen and welcome pages against the account test server. `showAd`
 * configures an advertisement and waits for its skip countdown. Tests then skip, tap or leave the
 * screen and check which page opens next, if any. Other tests cover an ad image that fails to
 * load, a stored template setting after login, and the last welcome page leading to login. The two
 * fields hold the splash activity and its controller so a test can drive the lifecycle after
 * `showAd` returns.
 */
package application.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import application.AccountTestCase;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.AdvertisementActivity;
import application.source.ui.activity.LoginActivity;
import application.source.ui.activity.WelcomeActivity;

import cn.fcz.jimi.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.AccountApi;
import server.StubServer;

/**
 * 启动页的广告：倒计时与跳过、点击广告；初次使用的欢迎页，点最后一页进登录页。
 */
public class SplashActivityTest extends AccountTestCase {

    private SplashActivity mSplash;
    private ActivityController<SplashActivity> mController;

    private TextView showAd() {
        // The image comes from a local drawable, so the countdown starts without any network image
        // load.
        AccountApi.setAdvertisement("drawable://" + R.drawable.welcome_1, "http://appadmin.example/ad.html", "开业活动");
        mController = Robolectric.buildActivity(SplashActivity.class).setup();
        mSplash = mController.get();
        TextView count = mSplash.findViewById(R.id.tv_time_count);
        // The label shows "跳过" followed by a digit and "秒" while counting. Matching that pattern
        // means the countdown has begun.
        waitFor("the countdown", () -> count.getText().toString().matches("跳过\\d秒"));
        return count;
    }

    @Test
    public void adCountsDownAndIsSkippedOnce() {
        TextView count = showAd();
        // Skips mid-countdown, at 2 seconds left.
        waitFor("the countdown to 2", () -> count.getText().toString().equals("跳过2秒"));
        count.performClick();
        next(mSplash, WelcomeActivity.class);
        // The countdown keeps running until the label hides. No second page may open when it ends,
        // which proves the skip counted as the only exit.
        waitFor("the countdown's end", () -> count.getVisibility() == View.GONE);
        assertNull(shadowOf(mSplash).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheDelayOrTheCountdownOpensNothing() {
        mController = Robolectric.buildActivity(SplashActivity.class).setup();
        mSplash = mController.get();
        // Waits until the splash view is visible, which means the server answered, before leaving.
        waitFor("the answer", () -> mSplash.findViewById(R.id.iv_slide_now).getVisibility() == View.VISIBLE);
        mSplash.onBackPressed();
        // Backing out and destroying the activity must cancel the pending navigation. Idling 3 s
        // lets any leftover timer fire.
        mController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(mSplash).getNextStartedActivity());

        showAd();
        mSplash.onBackPressed();
        mController.pause().stop().destroy();
        // Same check while the ad counts down. Idling 5 s covers the rest of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(mSplash).getNextStartedActivity());
    }

    @Test
    public void tappingTheAdOpensItAboveTheNextPage() {
        showAd();
        mSplash.findViewById(R.id.img_splash).performClick();
        // Tapping the ad opens the ad page with its link and title as extras. The next page is
        // then opened beneath it and the splash finishes.
        Intent ad = next(mSplash, AdvertisementActivity.class);
        assertEquals("http://appadmin.example/ad.html", ad.getStringExtra("slide_url"));
        assertEquals("开业活动", ad.getStringExtra("slide_name"));
        next(mSplash, WelcomeActivity.class);
        assertTrue(mSplash.isFinishing());
    }

    @Test
    public void adPictureThatFailsToLoadStillLeadsOn() {
        AccountApi.setAdvertisement("http://img.example/missing.jpg", "http://appadmin.example/ad.html", "开业活动");
        mSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A missing image must not block navigation; the splash still moves on.
        next(mSplash, WelcomeActivity.class);
    }

    @Test
    public void templateAccessFollowedByAnotherIsKept() {
        logIn("13800000004");
        // Reads the server's in-memory data by reflection and appends a second access entry to
        // user 10004 after login.
        JsonObject data = ReflectionHelpers.getStaticField(StubServer.class, "sData");
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsString().equals("10004")) {
                user.getAsJsonObject().getAsJsonArray("access").add("other");
            }
        }
        mSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(mSplash, HomeActivity.class);
        // The stored "msg_template" value must stay "1" even though another access entry follows.
        assertEquals("1", mSplash.getSharedPreferences("data_store", Context.MODE_PRIVATE).getString("msg_template", null));
    }

    @Test
    public void lastWelcomePageLeadsToLogin() {
        mSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WelcomeActivity welcome = open(mSplash, WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.vp_wv);
        // Jumps straight to page index 3 without animation.
        pager.setCurrentItem(3, false);
        // Only the final page's view has a click listener, so clicking every child with one
        // triggers just that page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        next(welcome, LoginActivity.class);
    }
}
