/*
 * Exercises the share dialog's three kinds through DeviceTestCase helpers. Tapping a channel in
 * the dialog sends the share through the Umeng stub, and the result is detected by a log line. The
 * counted kind also records the share at the server and resets a stored flag. The feed kind asks
 * the server for a link per channel before starting the share picker page. Copying the link puts
 * the download page URL on the clipboard and shows a toast.
 */
package application.source.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import application.source.bean.SharedialogBean;
import application.source.ui.activity.FriendCircleActivity;
import application.source.ui.activity.DeviceTestCase;
import application.source.ui.activity.ShareSelectFromActivity;

import cn.fcz.jimi.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.SocialApi;

/**
 * 站外分享：发现页分享本应用（类型 1）、带分享统计（类型 2）、装修圈动态向服务器取链接（类型 3）；复制链接。
 */
public class ShareDialogTest extends DeviceTestCase {

    /** 分享结果经友盟替身回到 CustomShareListener.onResult（它记下分享用户） */
    static BooleanSupplier reported() {
        // Looks for a log line naming user 10001, the uid the stub records for this test's
        // account.
        return () -> ShadowLog.getLogsForTag("ShareDialog").stream().anyMatch(l -> l.msg.equals("shareUserId-------10001"));
    }

    static void tap(int id) {
        // Clicks inside the most recently shown dialog, so that dialog must be the share dialog
        // opened just before.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void appShareFromFindPageAndCopyLink() {
        Activity home = home("13800000001", R.id.ll_home_tabhost4);
        home.findViewById(R.id.minetitle_share).performClick();
        tap(R.id.iv_share_wechat);
        waitFor("share result", reported());

        home.findViewById(R.id.minetitle_share).performClick();
        tap(R.id.iv_share_copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://appadmin.example/wap/index/download.html", clipboard.getText().toString());
    }

    @Test
    public void countedShareReportsTheChannel() {
        Activity home = home("13800000001", R.id.ll_home_tabhost4);
        SharedPreferences store = home.getSharedPreferences("data_store", Context.MODE_PRIVATE);
        // The wait below expects this flag to go from 1 to 0 once the share is counted.
        store.edit().putString("is_decoration_budget", "1").commit();
        // 类型 2 的打开者（详情页）都这样构造
        new ShareDialog(home, "http://appadmin.example/wap/detail/1.html", "几米家", "详情", "", 2).show();
        tap(R.id.iv_qq_zone);
        waitFor("counted", () -> "0".equals(store.getString("is_decoration_budget", "")));
        // The QQ Zone channel is recorded as share type 4 for uid 10001.
        assertEquals("[{\"uid\":\"10001\",\"shareType\":\"4\"}]", SocialApi.records("shares"));
        waitFor("share result", reported());
    }

    @Test
    public void feedShareAsksTheServerForTheLink() {
        Activity feed = open(home("13800000001", R.id.ll_home_tabhost4), R.id.mimetitle_goDecorationCircle, FriendCircleActivity.class);
        RecyclerView list = feed.findViewById(R.id.lv_fdc_listView);
        // Waits until the second feed item has a view holder.
        waitFor("feed", () -> list.findViewHolderForAdapterPosition(1) != null);
        for (int id : new int[]{R.id.iv_share_friend_circle, R.id.iv_share_send}) {
            // Each pass long-clicks the item again and opens a fresh share dialog, first for the
            // friend circle channel and then for send.
            list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
            popup("分享");
            tap(id);
        }
        Intent[] sent = new Intent[1];
        // Other started intents are consumed and skipped until one targets
        // ShareSelectFromActivity.
        waitFor("sent", () -> (sent[0] = shadowOf(feed).getNextStartedActivity()) != null
                && String.valueOf(sent[0].getComponent()).contains(ShareSelectFromActivity.class.getName()));
        SharedialogBean bean = (SharedialogBean) sent[0].getSerializableExtra("shareDialog");
        String link = "http://appadmin.example/wap/share/kind/1/id/50010/fuid/10009/channel/";
        // The links differ only in the channel suffix: the send tap ends in 5.html, while the
        // friend circle request ends in 2.html, as the server log shows.
        assertEquals(link + "5.html", bean.getUrl());
        assertTrue(SocialApi.records("shareLinks").contains(link + "2.html"));
    }
}
