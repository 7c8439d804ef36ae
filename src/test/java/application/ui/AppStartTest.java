/*
 * Covers where launching the app lands. A fresh install goes to the welcome pages; after those
 * have been seen, a launch without a saved login goes to login. After logging in, the home page
 * builds one fragment per tab, and the next launch goes straight home. `startFromLauncher` runs
 * the splash screen and returns the first intent it starts, so each step only compares class
 * names.
 */
package application.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import application.AppTestCase;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.LoginActivity;
import application.source.ui.activity.WelcomeActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 程序从启动页开始：第一次进欢迎页，之后没有登录记录进登录页；登录后进首页（五个标签）；再次启动直接进首页。
 * README 的启动命令运行它，并打印落到哪个页面。
 */
public class AppStartTest extends AppTestCase {

    /** 启动页之后打开的页面 */
    static Intent startFromLauncher() {
        // Clears earlier started activities so an intent from a previous launch cannot be mistaken
        // for this one.
        clearStartedActivities();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Polls until the splash screen starts something. The result is kept in a one-element
        // array because a lambda cannot assign a local variable.
        waitFor("the page after the splash", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        System.out.println("Landed on: " + next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void startsAtWelcomeThenAtLoginWithoutSavedLogin() {
        Intent welcome = startFromLauncher();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Running the welcome page once records that it was seen. That is why the second launch
        // skips it and goes to login.
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        assertEquals(LoginActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void loginOpensHomeWithFiveTabsAndIsRememberedAtNextStart() {
        // `logIn` returns the intent started after a successful login.
        Intent next = logIn("13800000001");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        int[] tabs = {R.id.ll_home_tabhost1, R.id.ll_home_tabhost2, R.id.ll_home_tabhost3, R.id.ll_home_tabhost4, R.id.ll_home_tabhost5};
        for (int tab : tabs) {
            home.findViewById(tab).performClick();
            // Each tab click commits a fragment transaction. Idling the main looper lets it finish
            // before the next click.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Five fragments show that each of the five tabs added its own.
        assertEquals(5, home.getSupportFragmentManager().getFragments().size());

        assertEquals(HomeActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }
}
