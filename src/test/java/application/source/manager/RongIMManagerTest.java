/*
 * Runs one Robolectric check of IM reconnection: a logged-in account's stored token is
 * overwritten, the first RongIMService start is refused and obtains a replacement token, and a
 * second start with the intent it queued connects.
 */
package application.source.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import application.AccountTestCase;
import application.source.ui.service.RongIMService;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * IM token 失效：RongIMService 用保存的 token 连接被拒，向服务器要新 token（getRongToken），保存后再由 RongIMService 用它连上。
 */
public class RongIMManagerTest extends AccountTestCase {

    @Test
    public void incorrectTokenIsReplacedAndConnects() {
        logIn("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes synchronously, so the service created next reads "expired" rather than
        // the token logIn saved.
        prefs.edit().putString(UserManager.RongIM_token, "expired").commit();
        RongIMClient.getInstance().disconnect();

        // Robolectric only records started services, so the test creates and starts RongIMService
        // itself.
        Robolectric.buildService(RongIMService.class).create().startCommand(0, 1);
        Intent[] service = new Intent[1];
        // The one-element array carries the intent out of the lambda; waiting ends when the
        // service asks to be started again.
        waitFor("the IM service", () -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("token-10002", UserManager.getRongToken(prefs));
        // Starting with the captured intent stands for the restart the service requested, now with
        // token-10002 saved.
        Robolectric.buildService(RongIMService.class, service[0]).create().startCommand(0, 1);
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }
}
