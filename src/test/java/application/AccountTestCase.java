/*
 * Builds on AppTestCase with account-flow helpers. next waits until an activity starts a page with
 * an explicit component and checks its class. open then builds and sets up that page. openSettings
 * chains login, the Mine tab and the settings item to reach SettingActivity.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.SettingActivity;

import cn.fcz.jimi.R;

import org.robolectric.Robolectric;

/**
 * 账号各项功能的测试基类：等下一个页面、填输入框、经“我的”页进设置。
 */
public abstract class AccountTestCase extends AppTestCase {

    /** 等到 from 打开下一个页面（略过首页申请权限之类不指明页面的 Intent），它须是 cls，返回其 Intent */
    protected static Intent next(Activity from, Class<?> cls) {
        Intent[] next = new Intent[1];
        waitFor("the page after " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** 打开 from 的下一个页面，它须是 cls */
    protected static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    /** 后台线程的结果都回到主线程后再处理一遍，用来确认没有多余的结果 */
    protected static void settle() throws InterruptedException {
        // Sleeps first so background work can post its results, then runs everything queued on the
        // main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 用种子账号登录，在首页点“我的”标签里的“设置” */
    protected static SettingActivity openSettings(String account) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn(account)).setup().get();
        home.findViewById(R.id.ll_home_tabhost5).performClick();
        // Lets the tab switch finish on the main looper before the settings item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.txt_mm_item_setting).performClick();
        return open(home, SettingActivity.class);
    }
}
