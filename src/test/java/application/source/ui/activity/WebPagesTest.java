/*
 * Checks the pages the app opens in WebViews: coupons and service functions from the Mine tab,
 * help, the service terms from registration, the share download page and the panorama page. `url`
 * reads the address a WebView was told to load, and `page` fetches that address to check its
 * content. The panorama test checks that a scheme is added to a bare address, and that the owner
 * of a panorama found by code can delete it.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import application.source.app.App;

import cn.fcz.jimi.R;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 程序打开的网页：优惠券与装修功能（我的 → 优惠券，页面按登录 token 为本人生成）、帮助与服务条款，
 * 全景页（地址不带 http:// 时补上；按二维码查到自己的全景可删除）。
 */
public class WebPagesTest extends DeviceTestCase {

    static String url(Activity a, int web) {
        // Only the last address given to the shadowed WebView is read; nothing is rendered.
        return shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
    }

    /** 网页经代理从替身服务取来，须是 HTML */
    static String page(String url) throws Exception {
        URLConnection c = new URL(url).openConnection();
        // Checking the content type first makes a non-HTML response fail here rather than on a
        // missing phrase.
        assertEquals("text/html; charset=utf-8", c.getContentType());
        // The "\\A" delimiter makes Scanner return the whole body as one token; next() throws if
        // the body is empty.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void couponAndDecorationFunctionsOpenTheirPages() throws Exception {
        Activity mine = home("13800000001", R.id.ll_home_tabhost5);
        CouponWebActivity coupon = open(mine, R.id.txt_mm_item_coupon, CouponWebActivity.class);
        // The token after "t=" differs per login, so only the fixed prefix and suffix are
        // compared.
        assertTrue(url(coupon, R.id.webview_coupon).startsWith("http://appadmin.example/wap/coupon/index.html?t="));
        assertTrue(url(coupon, R.id.webview_coupon).endsWith("&index=1"));
        // The page names the logged-in user, which shows the token was issued for that user.
        assertTrue(page(url(coupon, R.id.webview_coupon)).contains("设计师小李 的优惠券</p><ul><li>满5000减300"));
        assertTrue(page("http://appadmin.example/wap/coupon/index.html?t=&index=1").contains("未登录"));

        // Switches to the functions tab, whose grid fills asynchronously.
        coupon.findViewById(R.id.txt_asu_rightFragment).performClick();
        GridView grid = coupon.findViewById(R.id.myGridView);
        waitFor("functions", () -> grid.getAdapter().getCount() == 2);
        click(grid, 0);
        WebActivity loan = next(coupon, WebActivity.class);
        assertTrue(url(loan, R.id.webview_help).startsWith("http://appadmin.example/wap/service/loan.html?t="));
        assertTrue(page(url(loan, R.id.webview_help)).contains("设计师小李，您好！</p><p>装修贷款"));
        ((ViewGroup) ((ViewGroup) coupon.findViewById(R.id.linear_container2)).getChildAt(0)).getChildAt(0).performClick();
        String service = url(next(coupon, WebActivity.class), R.id.webview_help);
        assertEquals("http://appadmin.example/wap/service/coupon.html", service);
        assertTrue(page(service).contains("<h1>优惠券</h1>"));
    }

    @Test
    public void helpTermsAndDownloadAnswerPages() throws Exception {
        Activity home = home("13800000001", R.id.ll_home_tabhost5);
        assertTrue(page(url(open(home, R.id.txt_mm_item_help, HelpActivity.class), R.id.webview_help)).contains("<h1>帮助</h1>"));
        // Built on its own because the service terms link lives on the registration screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertTrue(page(url(open(register, R.id.txt_ar07, ServiceTermsActivity.class), R.id.webview_help)).contains("<h1>服务条款</h1>"));
        // The download page's heading must match the app_name string.
        assertTrue(page(home.getString(R.string.share_url)).contains("<h1>" + home.getString(R.string.app_name) + "</h1>"));
    }

    @Test
    public void panoramaAddsSchemeAndOwnerDeletesByCode() {
        logIn("13800000001");
        Intent byUrl = new Intent(App.getInstance(), VRWebActivity.class).putExtra("string_url", "vr.homedecor.example/pano/2.html");
        VRWebActivity page = Robolectric.buildActivity(VRWebActivity.class, byUrl).setup().get();
        assertEquals("http://vr.homedecor.example/pano/2.html", url(page, R.id.webView));

        // With this cached progress id set, the page looked up by code "40102" must offer 删除 in
        // its header.
        App.getInstance().setCache("progressID", "20001");
        Intent byCode = new Intent(App.getInstance(), VRWebActivity.class).putExtra("String_qr_code", "40102");
        VRWebActivity mine = Robolectric.buildActivity(VRWebActivity.class, byCode).setup().get();
        waitFor("owner's delete", () -> "删除".equals(text(mine, R.id.txt_head_right)));
        mine.findViewById(R.id.txt_head_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine.isFinishing());
    }
}
