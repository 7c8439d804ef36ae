/*
 * Tests the home tab fragment: its header data and entry points, the feed's paging and
 * pull-to-refresh, and feed interactions. The interactions are praise, comment, reply, delete,
 * copy, collect and opening the author. A VR list and the free-measure web page are covered too.
 * open() must run first because it sets the shared fields home, page and list that the other
 * helpers use. Gestures are replayed as real MotionEvents through swipe() and scrollTo(). row()
 * rebuilds a row view from the adapter each time, so checks always see the current data.
 */
package application.source.module.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.module.home.activity.BannerDetailActivity;
import application.source.module.home.activity.HomeActivity;
import application.source.module.home.activity.WebViewActivity;
import application.source.module.home.old.ArticleGalleryActivity;
import application.source.module.home.vr.activity.VrDetailActivity;
import application.source.module.home.vr.activity.VrListActivity;
import application.source.module.shoppingmall.activity.ShoppingMallActivity;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.ui.activity.FriendCircleActivity;
import application.source.ui.activity.DeviceTestCase;
import application.source.ui.activity.NewUserInfoCommonActivity2;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import me.crosswall.lib.coverflow.core.PagerContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 首页标签（NewArticleGalleryFragment）：首页数据与各入口、装修圈列表（赞、评论、回复、删除、长按复制、收藏）、VR 与量房页。
 */
public class NewArticleGalleryFragmentTest extends DeviceTestCase {

    HomeActivity home;
    NewArticleGalleryFragment page;
    ListView list;

    /** 登录后首页标签（默认标签），等首页数据与第一页动态 */
    void open(String account) {
        // Opens the home tab (ll_home_tabhost3) for the account, then finds the fragment by type
        // among the activity's fragments.
        home = (HomeActivity) home(account, R.id.ll_home_tabhost3);
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewArticleGalleryFragment) {
                page = (NewArticleGalleryFragment) f;
            }
        }
        list = home.findViewById(R.id.lv_fdc_listView);
        // The header text is filled and dataList holds 10 items once the first feed page has
        // arrived; if no fragment matched, page stays null and this wait fails.
        waitFor("home data and feed", () -> text(home, R.id.tv_pic_des_one).length() > 0 && page.dataList.size() == 10);
    }

    /** 点 view，返回打开的页面的 Intent（须是 cls） */
    Intent tap(View view, Class<?> cls) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each tap checks only the
        // activity started by that click.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 手指在动态列表上从 y1 划到 y2 */
    void swipe(float y1, float y2) {
        View layout = home.findViewById(R.id.swipe_container);
        // Events share one down time and are spaced 10 ms apart. The ten moves interpolate
        // linearly, so swipe(600, 200) moves 40 px per step, and the final up comes at t+110.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y1, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y1 + (y2 - y1) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, y2, 0));
    }

    /** 滚到列表底部（1）或顶部（-1） */
    void scrollTo(int direction) {
        waitFor("list scrolled", () -> {
            // Each attempt scrolls half the list height toward the direction; waitFor repeats
            // until the list cannot scroll further that way.
            list.scrollListBy(direction * list.getHeight() / 2);
            return !list.canScrollVertically(direction);
        });
    }

    /** 划到列表底部再上拉，等下一页接在后面 */
    void loadMoreAtTheBottom() {
        scrollTo(1);
        // An upward drag from 600 to 200 while already at the bottom is the gesture that triggers
        // loading the next page.
        swipe(600, 200);
        waitFor("next page", () -> page.dataList.size() > 10);
    }

    /** 动态列表第 i 条（列表头之后） */
    View row(int i) {
        // Adapter position 0 is the list header, so feed item i sits at i+1; a fresh view is built
        // each call and reflects the latest data.
        return list.getAdapter().getView(i + 1, null, list);
    }

    /**
     * Joins the text of each direct TextView child followed by "|", skipping other children; two
     * comments give "A: x|B: y|". A view that is not a ViewGroup throws ClassCastException.
     */
    static String texts(View group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            View child = ((ViewGroup) group).getChildAt(i);
            sb.append(child instanceof TextView ? ((TextView) child).getText() + "|" : "");
        }
        return sb.toString();
    }

    /** 点评论里的文字（昵称之后） */
    static void clickComment(View row, int index) {
        TextView comment = (TextView) ((ViewGroup) row.findViewById(R.id.ll_ifc_talksContainer)).getChildAt(index);
        Spanned text = (Spanned) comment.getText();
        // The span at the last character is the clickable part after the nickname; index [0]
        // throws if the comment has no such span.
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(comment);
    }

    @Test
    public void homePageShowsItsDataAndOpensItsScreens() {
        open("13800000001");
        assertEquals("现代三居全景", text(home, R.id.tv_dimensional_pic));
        assertEquals("验房工具清单", text(home, R.id.tv_des_up_two));
        ViewPager covers = ((PagerContainer) home.findViewById(R.id.pager_container)).getViewPager();
        // The cover pager has 6 pages.
        assertEquals(6, covers.getAdapter().getCount());

        // entries and screens are parallel arrays: tapping entries[i] must start screens[i].
        int[] entries = {R.id.ll_learn_decoration, R.id.ll_find_pic, R.id.tv_more_decoration_strategy, R.id.ll_overall_view,
                R.id.ll_dynamic, R.id.ll_shopping_mall};
        Class<?>[] screens = {ArticleGalleryActivity.class, ArticleGalleryActivity.class, ArticleGalleryActivity.class,
                VrListActivity.class, FriendCircleActivity.class, ShoppingMallActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(home.findViewById(entries[i]), screens[i]);
        }
        assertEquals("http://vr.homedecor.example/pano/1.html",
                tap(home.findViewById(R.id.dimensional_pic), VrDetailActivity.class).getStringExtra("vr_url"));
        assertEquals(2, tap(home.findViewById(R.id.ll_des_two_root), DecorateNewsDetailActivity.class).getIntExtra("int_id", 0));
        assertEquals("http://www.homedecor.example/sheji.html",
                tap(home.findViewById(R.id.iv_free_design), WebViewActivity.class).getStringExtra("html_urls"));
        PagerAdapter a = covers.getAdapter();
        // instantiateItem builds the cover page at position 2, whose tap passes id 3 to the
        // gallery.
        assertEquals(3, tap(((View) a.instantiateItem(covers, 2)).findViewById(R.id.image_cover), ViewPagerGalleryActivity.class)
                .getIntExtra("int_id", 0));
        // The last cover page (position 5 of 6) opens the article gallery instead of a picture.
        tap(((View) a.instantiateItem(covers, 5)).findViewById(R.id.image_cover), ArticleGalleryActivity.class);
        // The banner's first child is its ViewPager; page 0 opens the banner detail with its slide
        // URL.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenient_banner)).getChildAt(0);
        assertEquals("http://www.homedecor.example/act/1.html",
                tap((View) banner.getAdapter().instantiateItem(banner, 0), BannerDetailActivity.class).getStringExtra("slide_url"));
    }

    @Test
    public void swipeUpAtTheBottomLoadsTheNextPageAfterTheOpeningRefreshAndAfterAPullDown() throws Exception {
        open("13800000001");
        // The first load-more follows the refresh done when the tab opened.
        loadMoreAtTheBottom();

        scrollTo(-1);
        // A downward drag from 100 to 700 at the top of the list starts pull-to-refresh.
        swipe(100, 700);
        SwipeRefreshLayout layout = home.findViewById(R.id.swipe_container);
        assertTrue(layout.isRefreshing());
        // 刷新圈的动画要绘制才走完（Robolectric 不绘制），由这里替它回调刷新
        Field refresh = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(layout)).onRefresh();
        // A refresh replaces the feed with the first page, so the size returns to 10; load-more
        // must then work again.
        waitFor("refreshed", () -> page.dataList.size() == 10);
        loadMoreAtTheBottom();
    }

    @Test
    public void feedPraisesCommentsRepliesToTheRightPostCopiesDeletesAndCollects() throws Exception {
        // Seeds a comment on post 50010 through the server's comment method before the feed loads,
        // so the first page already carries it.
        new URL("http://appserver.example/api.php?method=comment&uid=10001&dynamicId=50010&targetId=0&content=%E6%96%B0%E6%88%BF%E5%90%97").openStream().close();
        open("13800000000");

        row(1).findViewById(R.id.rl_ifc_nice).performClick();
        // The praise line begins with a space before the name; a second click on the same button
        // cancels the praise and hides the container.
        waitFor("praised", () -> texts(row(1).findViewById(R.id.ll_ifc_praiseContainer)).equals(" 装友小王|"));
        row(1).findViewById(R.id.rl_ifc_nice).performClick();
        waitFor("praise cancelled", () -> row(1).findViewById(R.id.ll_ifc_praiseContainer).getVisibility() == View.GONE);

        row(0).findViewById(R.id.rl_ifc_talk).performClick();
        type(home, R.id.edit_pi_input, "真好");
        home.findViewById(R.id.btn_pi_send).performClick();
        // The new comment is appended after the existing one on the first post.
        waitFor("commented", () -> texts(row(0).findViewById(R.id.ll_ifc_talksContainer)).equals("装友小王: 好温馨|装友小王: 真好|"));
        // Clicking the first comment on the second post makes the next send a reply to that
        // comment's author.
        clickComment(row(1), 0);
        type(home, R.id.edit_pi_input, "是的");
        home.findViewById(R.id.btn_pi_send).performClick();
        // A reply is shown as "replier回复author: text".
        waitFor("replied", () -> texts(row(1).findViewById(R.id.ll_ifc_talksContainer)).equals("设计师小李: 新房吗|装友小王回复设计师小李: 是的|"));
        // The first post's comments are unchanged, so the reply went only to the post whose
        // comment was clicked.
        assertEquals("装友小王: 好温馨|装友小王: 真好|", texts(row(0).findViewById(R.id.ll_ifc_talksContainer)));
        // Clicking the test account's own comment (index 1) opens a dialog whose first item
        // deletes it.
        clickComment(row(0), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor("comment deleted", () -> texts(row(0).findViewById(R.id.ll_ifc_talksContainer)).equals("装友小王: 好温馨|"));

        // Position 1 is the first feed item after the header; long-clicking it copies the post's
        // text to the clipboard.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 1, 0);
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("软装进场，离入住不远了", clip.getText().toString());
        // The portrait opens the author's profile, passing the author id 10000 as String_id.
        assertEquals("10000", tap(row(0).findViewById(R.id.img_ifc_portrait), NewUserInfoCommonActivity2.class).getStringExtra("String_id"));

        // The picture grid container holds one ViewGroup whose children are the pictures; the
        // first picture is tapped.
        ViewGroup pics = (ViewGroup) ((ViewGroup) row(0).findViewById(R.id.ll_ifc_gridView)).getChildAt(0);
        Intent picture = tap(pics.getChildAt(0), ViewPagerGalleryActivity.class);
        Activity viewer = Robolectric.buildActivity(ViewPagerGalleryActivity.class, picture).setup().get();
        viewer.findViewById(R.id.img_storeUp).performClick();
        // Collecting from the viewer must update the fragment's own data item, not just the
        // viewer.
        waitFor("collected", () -> "1".equals(page.dataList.get(0).getIsCollected()));

        row(0).findViewById(R.id.txt_ifc_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("post deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After deletion the former second post is first in dataList.
        assertEquals("瓷砖铺贴完成，空鼓率为零", page.dataList.get(0).getContent());
    }

    @Test
    public void aCommentOnAPostAfterAReplyWasOpenedIsNoReply() throws Exception {
        new URL("http://appserver.example/api.php?method=comment&uid=10001&dynamicId=50010&targetId=0&content=%E6%96%B0%E6%88%BF%E5%90%97").openStream().close();
        open("13800000000");
        clickComment(row(1), 0);
        row(0).findViewById(R.id.rl_ifc_talk).performClick();
        type(home, R.id.edit_pi_input, "真好");
        home.findViewById(R.id.btn_pi_send).performClick();
        waitFor("commented", () -> texts(row(0).findViewById(R.id.ll_ifc_talksContainer)).contains("真好"));
        assertEquals("装友小王: 好温馨|装友小王: 真好|", texts(row(0).findViewById(R.id.ll_ifc_talksContainer)));
    }

    @Test
    public void vrListDetailAndMeasurePageReturningHome() throws Exception {
        open("13800000001");
        VrListActivity vr = open(home, R.id.ll_overall_view, VrListActivity.class);
        ListView rows = vr.findViewById(R.id.lv_vr_list);
        waitFor("first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        // mOnLoadListener is declared on the app's SwipeRefreshLayout and is private, so it is
        // made accessible and called in place of a pull-up.
        Field load = SwipeRefreshLayout.class.getDeclaredField("mOnLoadListener");
        load.setAccessible(true);
        ((SwipeRefreshLayout.OnLoadListener) load.get(vr.findViewById(R.id.swipe_refresh_layout_vr))).onLoad();
        // The second VR page adds one item to the first 5, making 6; row 5 is that item.
        waitFor("second page", () -> rows.getAdapter().getCount() == 6);
        click(rows, 5);
        VrDetailActivity detail = next(vr, VrDetailActivity.class);
        assertEquals("田园风小屋全景", text(detail, R.id.tv_title_public));

        WebViewActivity measure = open(home, R.id.iv_free_measure, WebViewActivity.class);
        assertEquals("免费验房量房", text(measure, R.id.tv_title_public));
        WebView web = measure.findViewById(R.id.webview_free_measure);
        assertEquals("http://www.homedecor.example/liangfang.html", shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript interface is registered under the name "Android"; its returnHome
        // method is invoked reflectively, as a script in the page would call it.
        Object js = shadowOf(web).getJavascriptInterface("Android");
        Method returnHome = js.getClass().getDeclaredMethod("returnHome");
        returnHome.setAccessible(true);
        returnHome.invoke(js);
        assertEquals(HomeActivity.class.getName(), shadowOf(measure).getNextStartedActivity().getComponent().getClassName());
    }
}
