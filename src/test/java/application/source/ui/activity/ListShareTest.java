/*
 * Tests the site-case and promotion share lists for user 13800000007. first() waits for the list
 * to load and returns its top row. Each test checks that the row opens the expected web page, then
 * taps the row's share button. send() presses Send on the share dialog and returns the link that
 * was handed to the friend-picker page.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import application.source.bean.SharedialogBean;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * 装饰公司的工地案例与推广分享列表（发现 → 功能酷 → 工地案例 / 推广）：列表、打开页面、分享给好友。
 */
public class ListShareTest extends DeviceTestCase {

    /** 列表第一行（等列表载入 count 行加页脚） */
    private static View first(Activity list, int count) {
        // Expects exactly count data rows plus one footer item, and also waits until row 0 is
        // bound, so the returned itemView is never null.
        RecyclerView rows = list.findViewById(R.id.share_recyclerView);
        waitFor("rows", () -> rows.getAdapter().getItemCount() == count + 1 && rows.findViewHolderForAdapterPosition(0) != null);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    /** 分享面板的「发送」：把链接交给选择好友的页面 */
    private static String send(Activity from) {
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_send).performClick();
        // A one-element array lets the lambda store the started intent, because captured locals
        // must be effectively final.
        Intent[] intent = new Intent[1];
        waitFor("share", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(ShareSelectFromActivity.class.getName(), intent[0].getComponent().getClassName());
        // The link travels inside the SharedialogBean serialized under the shareDialog extra.
        return ((SharedialogBean) intent[0].getSerializableExtra("shareDialog")).getUrl();
    }

    @Test
    public void siteCaseOpensPageAndShares() {
        logIn("13800000007");
        DecorateListShareActivity list = Robolectric.buildActivity(DecorateListShareActivity.class).setup().get();
        View row = first(list, 2);
        assertEquals("枫林小区工地", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        row.performClick();
        DecorateWebViewActivity page = next(list, DecorateWebViewActivity.class);
        // The site case opens this page, and the share link must be exactly this page's URL.
        String url = "http://appserver.example/wap/site/2.html";
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_help)).getLastLoadedUrl());
        row.findViewById(R.id.txt_share).performClick();
        assertEquals(url, send(list));
    }

    /** 推广行的分享由服务端生成链接（kind 7 为推广） */
    @Test
    public void promoteOpensPageAndShares() {
        logIn("13800000007");
        PromoteListShareActivity list = Robolectric.buildActivity(PromoteListShareActivity.class).setup().get();
        View row = first(list, 1);
        assertEquals("03-01", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
        row.performClick();
        PromoteWebViewActivity page = next(list, PromoteWebViewActivity.class);
        assertEquals("http://appserver.example/wap/promote/1.html", shadowOf((WebView) page.findViewById(R.id.webview_help)).getLastLoadedUrl());
        row.findViewById(R.id.txt_share).performClick();
        // Unlike the site case, the promotion link is not the page URL; only the kind, id and fuid
        // path segments are checked.
        assertTrue(send(list).contains("/kind/7/id/1/fuid/10007/"));
    }
}
