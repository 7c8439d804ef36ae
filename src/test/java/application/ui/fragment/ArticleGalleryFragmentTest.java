/*
 * Walks the guide reached from the home page. `guide` logs in and runs the article-category
 * service until categories are saved, then opens the guide and waits for its four cards. The tests
 * cover the appointment form, the category entry, picture and article lists with paging and
 * refresh, the picture viewer and article reader with favourites, and sharing. Shared helpers fill
 * the form, scroll a RecyclerView to a row, force load-more by calling scroll listeners, and
 * trigger refresh by calling the swipe listener directly.
 */
package application.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import application.source.bean.ArticleCategory;
import application.source.manager.SpManager;
import application.source.module.home.old.ArticleGalleryActivity;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.ui.activity.DeviceTestCase;
import application.source.ui.activity.TabArticleActivity;
import application.source.ui.activity.TabGalleryActivity;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.ui.service.ArticleCategoryService;

import cn.fcz.jimi.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 攻略美图（首页 → 学装修）：四个分类、预约表单、分类入口；按分类看图片与看大图（收藏、分享）；按分类看文章与读文章（收藏）。
 */
public class ArticleGalleryFragmentTest extends DeviceTestCase {

    /** 登录，首页点「学装修」，等四个分类；首页起动的文章分类服务照常运行 */
    static ArticleGalleryActivity guide() {
        // Logging in and opening tab 3 makes the home page start its background services.
        Activity home = home("13800000001", R.id.ll_home_tabhost3);
        Intent service;
        // Drains every started service but runs only the article-category one, by hand, since
        // Robolectric does not run services itself.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(ArticleCategoryService.class.getName())) {
                Robolectric.buildService(ArticleCategoryService.class, service).create().startCommand(0, 1);
            }
        }
        // The guide reads categories from default preferences, so it must not open before they are
        // saved.
        waitFor("article categories", () -> !SpManager.getArticleCategory(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())).isEmpty());
        ArticleGalleryActivity guide = open(home, R.id.ll_learn_decoration, ArticleGalleryActivity.class);
        // The fourth card gets its title last among the cards checked, so waiting on it means the
        // cards are filled.
        waitFor("four cards", () -> "商装设计".equals(title(guide, R.id.study_04)));
        return guide;
    }

    static String title(Activity a, int card) {
        return ((TextView) a.findViewById(card).findViewById(R.id.txt_ufs_title)).getText().toString();
    }

    static RecyclerView rows(Activity a, int count) {
        RecyclerView rows = a.findViewById(R.id.recycler);
        // The adapter has one extra item beyond the data rows, the footer. For example, rows(a, 5)
        // waits for 6 items.
        waitFor(count + " rows", () -> rows.getAdapter().getItemCount() == count + 1);
        return rows;
    }

    /** 列表第 pos 行（滚到它并排好版） */
    static View row(RecyclerView rows, int pos) {
        rows.scrollToPosition(pos);
        // Gives RecyclerView 100 ms of looper time to lay out, so a view holder exists for the
        // scrolled-to position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** 滚到列表底部（加载更多） */
    @SuppressWarnings("unchecked")
    static void scrollToEnd(RecyclerView rows) throws Exception {
        // Scrolls to the last adapter item, which is the footer.
        row(rows, rows.getAdapter().getItemCount() - 1);
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        // Calls each registered scroll listener directly with a zero scroll and then an idle
        // state, which starts load-more. A copy of the list is iterated in case a listener adds or
        // removes listeners during the call.
        for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) f.get(rows))) {
            l.onScrolled(rows, 0, 0);
            l.onScrollStateChanged(rows, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /** 下拉刷新 */
    static void pullDown(Activity a) throws Exception {
        // Reads the private refresh listener by reflection and calls onRefresh, which is what a
        // completed pull-down gesture would do.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    static void submit(Activity a, String... fields) {
        // Fields are filled in this fixed order, so `fields` needs at least five entries.
        int[] ids = {R.id.edit01, R.id.edit02, R.id.edit03, R.id.edit04, R.id.edit05};
        for (int i = 0; i < ids.length; i++) {
            type(a, ids[i], fields[i]);
        }
        a.findViewById(R.id.btn_submit).performClick();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void guideShowsCategoriesTakesAppointmentsAndOpensArticleCategories() {
        ArticleGalleryActivity guide = guide();
        assertEquals("装修风格", title(guide, R.id.study_01));
        assertEquals("看房间", title(guide, R.id.study_02));

        // An empty name is rejected on the device with a toast, before any request is sent.
        submit(guide, "", "13900000000", "阳光小区", "90", "北京");
        assertEquals("请填写您的称呼", ShadowToast.getTextOfLatestToast());
        // A three-digit phone number reaches the server and is refused.
        submit(guide, "王先生", "123", "阳光小区", "90", "北京");
        waitFor("refused", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        submit(guide, "王先生", "13900000000", "阳光小区", "90", "北京");
        waitFor("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit, the name field is cleared while the last field keeps its
        // value.
        assertEquals("", text(guide, R.id.edit01));
        assertEquals("北京", text(guide, R.id.edit05));

        guide.findViewById(R.id.img_fs_img02).performClick();
        // The second image entry opens the article tabs with a title and a list of two categories.
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(TabArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("设计中", intent.getStringExtra("String_title"));
        List<ArticleCategory> categories = (List<ArticleCategory>) intent.getSerializableExtra("List_domain");
        assertEquals("户型设计", categories.get(0).getName());
        assertEquals(2, categories.size());
    }

    @Test
    public void picturesByCategoryLoadMoreAfterRefreshAndViewerFavouritesAndShares() throws Exception {
        ArticleGalleryActivity guide = guide();
        guide.findViewById(R.id.study_01).findViewById(R.id.txt_ufs_seeAll).performClick();
        TabGalleryActivity tabs = next(guide, TabGalleryActivity.class);
        // Loads 5 rows, loads more to 6, refreshes back to 5 and loads more to 6 again. This shows
        // the page counter resets on refresh.
        RecyclerView rows = rows(tabs, 5);
        scrollToEnd(rows);
        rows(tabs, 6);
        pullDown(tabs);
        rows(tabs, 5);
        scrollToEnd(rows);
        rows(tabs, 6);

        row(rows, 0).performClick();
        ViewPagerGalleryActivity viewer = next(tabs, ViewPagerGalleryActivity.class);
        // The viewer header shows position over total, here 1/3.
        waitFor("pictures", () -> "1/3".equals(text(viewer, R.id.txt_head_middle)));
        viewer.findViewById(R.id.img_storeUp).performClick();
        waitFor("favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the favourite button undoes the first.
        viewer.findViewById(R.id.img_storeUp).performClick();
        waitFor("unfavourite", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        viewer.findViewById(R.id.img_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void articlesByCategoryLoadMoreAfterRefreshAndReadingFavourites() throws Exception {
        ArticleGalleryActivity guide = guide();
        TabArticleActivity tabs = open(guide, R.id.img_fs_img01, TabArticleActivity.class);
        RecyclerView rows = rows(tabs, 5);
        scrollToEnd(rows);
        // After loading more once, a second load-more finds nothing and the footer says all
        // content is loaded.
        rows(tabs, 6);
        scrollToEnd(rows);
        waitFor("no more", () -> "已加载全部内容".equals(((TextView) rows.findViewById(R.id.txt_footerTips)).getText().toString()));
        pullDown(tabs);
        rows(tabs, 5);
        scrollToEnd(rows);
        // Refresh clears the end-of-list state, so loading more works again.
        rows(tabs, 6);

        // Position 1 is the second data row.
        row(rows, 1).performClick();
        DecorateNewsDetailActivity article = next(tabs, DecorateNewsDetailActivity.class);
        WebView web = article.findViewById(R.id.webview_adnd);
        // The article body is loaded as HTML data, so the test waits until loadDataWithBaseURL has
        // been called.
        waitFor("content", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("验房工具清单"));
        article.findViewById(R.id.img_head_right2).performClick();
        waitFor("favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Favouriting is also stored in preferences; the flag is read back with SpManager for key
        // 2.
        assertTrue(SpManager.getNewsIsStoreUp(PreferenceManager.getDefaultSharedPreferences(article), 2));
        article.findViewById(R.id.img_head_right2).performClick();
        // The second tap removes the stored flag. The test waits for the flag itself, not a toast.
        waitFor("unfavourite", () -> !SpManager.getNewsIsStoreUp(PreferenceManager.getDefaultSharedPreferences(article), 2));
    }
}
