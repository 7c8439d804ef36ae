/*
 * Takes the settings page through the update check, cache clearing and logout in one test, with
 * logout last because it closes the page. The update toast is waited for, while the cache toast is
 * checked at once. Logout is confirmed through the first button of the latest popup window. The
 * test then checks the login intent's flags, that settings is finishing, that the RongIM client is
 * disconnected and that the stored user id is empty.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import application.AccountTestCase;
import application.source.manager.UserManager;

import cn.fcz.jimi.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 设置（“我的”页进入）：检查更新、清除缓存、退出登录（断开 IM，清空任务栈回到登录页）。
 */
public class SettingActivityTest extends AccountTestCase {

    @Test
    public void checksUpdateClearsCacheAndLogsOut() {
        SettingActivity settings = openSettings("13800000001");
        settings.findViewById(R.id.btn_as_versionUpdate).performClick();
        waitFor("the update check", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.btn_as_clearCache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.btn_as_logout).performClick();
        ViewGroup buttons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_cp_btnContainer);
        // Child 0 of the popup's button container acts as the confirm button.
        buttons.getChildAt(0).performClick();
        Intent login = next(settings, LoginActivity.class);
        // The flags must be exactly NEW_TASK together with CLEAR_TASK and nothing else, so the
        // login page replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(settings.isFinishing());
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus());
        // The user id is read back from the application's default shared preferences through
        // UserManager.
        assertEquals("", UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())));
    }
}
