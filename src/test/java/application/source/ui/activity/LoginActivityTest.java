/*
 * Tests password login on LoginActivity. login() types an account and password and presses the
 * button. toasts() checks that each failure adds exactly one toast. One test works through the
 * input checks, the server's wrong-password reply and a stopped server. Another destroys the page
 * while a login is in flight. A third checks that a good login saves the user, opens home once and
 * connects to RongIM, and that the next login page is prefilled.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import application.AccountTestCase;
import application.source.db.DbManager;
import application.source.manager.UserManager;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * 账号密码登录：输入检查、服务器的错误信息（各只提示一次），登录成功保存用户、进首页一次、连上 IM，下次填好账号。
 */
public class LoginActivityTest extends AccountTestCase {

    /**
     * The page under test; each test assigns it before calling login().
     */
    private LoginActivity mLogin;

    private void login(String account, String pwd) {
        type(mLogin, R.id.edit_al_account, account);
        type(mLogin, R.id.edit_al_password, pwd);
        mLogin.findViewById(R.id.btn_al_login).performClick();
    }

    /**
     * Waits for at least n toasts, lets pending work finish, and then requires exactly n, so a
     * late duplicate toast for the same failure also fails the test.
     */
    private static void toasts(int n, String latest) throws InterruptedException {
        waitFor(n + " toasts", () -> ShadowToast.shownToastCount() >= n);
        settle();
        assertEquals(n, ShadowToast.shownToastCount());
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFailureShowsItsMessageOnce() throws Exception {
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login("", "");
        toasts(1, "请输入登录账号");
        login("13800000001", "");
        toasts(2, "请输入密码");
        login("13800000001", "654321");
        toasts(3, "密码错误");
        // With the local server stopped, the request itself fails and the generic error message is
        // shown.
        StubServer.stop();
        login("13800000001", "123456");
        toasts(4, "请求错误，请稍后再试");
        // None of the four failures may start another activity.
        assertNull(shadowOf(mLogin).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheAnswerLogsNobodyIn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        mLogin = controller.get();
        login("13800000001", "123456");
        // The activity is torn down while the login request is still waiting for its answer.
        controller.pause().stop().destroy();
        // 本机服务器答复所需的时间之后：离开前发出的登录，应答来了也不再处理
        Thread.sleep(2000);
        settle();
        assertNull(shadowOf(mLogin).getNextStartedActivity());
        // An empty user id shows that the late answer saved nobody.
        assertEquals("", UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void rightPasswordSavesUserOpensHomeOnceAndConnectsIm() throws Exception {
        // Disconnecting first ensures that the CONNECTED status checked later was produced by this
        // login.
        RongIM.getInstance().disconnect();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login("13800000001", "123456");
        next(mLogin, HomeActivity.class);
        settle();
        // After home has been started once, no further activity is queued, so home opens only
        // once.
        assertNull(shadowOf(mLogin).getNextStartedActivity());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("10001", UserManager.getUserID(prefs));
        assertEquals("设计师小李", DbManager.getUserHelper(RuntimeEnvironment.getApplication()).findById("10001").getNickname());
        assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus());

        // A new login page shows the account of the last successful login.
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", text(mLogin, R.id.edit_al_account));
    }
}
