/*
 * Checks the forced-logout path. After logging in and opening home, the test sets the IM stub's
 * status to kicked offline, waits for the alert with the expected message and presses its positive
 * button. It then verifies that LoginActivity is started with new-task and clear-task flags, that
 * the stored user ID and IM token are empty, and that the IM connection reports disconnected.
 */
package application.source.base;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import application.AccountTestCase;
import application.source.manager.UserManager;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.LoginActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 被挤下线：IM 报告账号在别处登录，页面弹出提示，“知道了”清掉登录信息，清空任务栈回到登录页。
 */
public class BaseActivityTest extends AccountTestCase {

    @Test
    public void kickedOfflineDialogLeadsToLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn("13800000001")).setup().get();
        RongIMClient.getInstance().setConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Both the type and isShowing are checked, so neither a dialog of another type nor a
        // dismissed one ends the wait.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号在另外一个设备上登陆，您被迫下线了！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = next(home, LoginActivity.class);
        // assertEquals compares the whole flag set, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Concatenating both values and comparing the result with an empty string requires each of
        // them to be empty.
        assertEquals("", UserManager.getUserID(prefs) + UserManager.getRongToken(prefs));
        assertEquals(ConnectionStatus.DISCONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }
}
