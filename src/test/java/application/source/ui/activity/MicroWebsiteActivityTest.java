/*
 * Tests the company micro-website for user 13800000007: it is opened from the function list on the
 * fourth home tab, shows the company profile loaded from the server, opens its preview page, and
 * shows a ShareDialog when share is pressed.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import application.ProfileTestCase;
import application.source.dialog.ShareDialog;
import application.source.module.function.FunctionListActivity;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 企业微官网：从"发现"的功能列表进入，显示公司资料，预览打开官网，分享弹出分享框。
 */
public class MicroWebsiteActivityTest extends ProfileTestCase {

    @Test
    public void companySiteIsShownPreviewedAndShared() {
        HomeActivity home = open(HomeActivity.class, logIn("13800000007"));
        home.findViewById(R.id.ll_home_tabhost4).performClick();
        // Running the main looper lets the tab switch finish before the function entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        FunctionListActivity functions = open(FunctionListActivity.class, click(home, R.id.minetitle_function));
        ListView rows = functions.findViewById(R.id.lv_function_list);
        waitFor("功能列表", () -> rows.getAdapter() != null);
        // Position 2 in the function list is the entry that starts MicroWebsiteActivity.
        rows.performItemClick(null, 2, 0);

        // The intent started by the function list is used to build the site page.
        MicroWebsiteActivity site = open(MicroWebsiteActivity.class, shadowOf(functions).getNextStartedActivity());
        waitFor("官网资料", () -> text(site, R.id.txt_name).equals("黄氏装饰"));
        assertEquals("010-88886666", text(site, R.id.txt_phone));
        assertEquals("北京市朝阳区建国路1号", text(site, R.id.txt_address));

        DecorateWeiGuanWActivity preview = open(DecorateWeiGuanWActivity.class, click(site, R.id.txt_preview));
        WebView web = preview.findViewById(R.id.webview_help);
        // The preview loads the company site address, which contains id 10007.
        assertEquals("http://site.homedecor.example/10007/index.html", shadowOf(web).getLastLoadedUrl());

        // Share only shows a dialog, so the test checks the latest dialog rather than a started
        // activity.
        click(site, R.id.txt_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
