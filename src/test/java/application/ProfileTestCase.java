/*
 * Helpers for profile tests on top of AppTestCase. mine logs in and opens the Mine tab. click and
 * popupClick press a view and run the main looper so that any page start or popup is recorded.
 * withText searches a view tree depth-first for a TextView with exact text. post sends a form
 * straight to the stub server through the same proxy. The global progress dialog is closed after
 * each test.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.source.module.home.activity.HomeActivity;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 个人资料各项测试的共同步骤：从"我的"标签进入、点击、弹出菜单、直接向后台替身发请求。
 */
public abstract class ProfileTestCase extends AppTestCase {

    /** 全局进度框不留到下一个测试 */
    @After
    public void closeProgressDialog() {
        CustomDialog.closeProgressDialog();
    }

    /** 登录后打开首页的"我的"标签 */
    protected static HomeActivity mine(String account) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn(account)).setup().get();
        home.findViewById(R.id.ll_home_tabhost5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** 点击后返回被打开页面的 Intent（没有打开则为 null） */
    protected static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started nothing; the intent is removed from the queue as it
        // is read.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails the test if the intent targets another class; a null intent throws on
        // getComponent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 点击最近弹出的 PopupWindow 里文字为 text 的按钮 */
    protected static void popupClick(String text) {
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View withText(View v, String text) {
        // The text must match exactly, and any TextView subclass, such as a Button, can match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Searches depth-first with children in index order, so the first match in that order
        // wins; a view that is not a group skips the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 经代理直接向后台替身发表单请求（别的页面或别的设备做过的操作），返回应答 */
    protected static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // \A makes next() read the whole response; an empty body makes next() throw
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
