/*
 * Tests the article-and-picture search. searchFor logs in and uses the search-box page to show two
 * things: a blank key starts nothing, and a padded key starts the result page with the trimmed
 * key. It then builds that result page from the captured intent. The result page holds two
 * fragments, articles at index 0 and pictures at index 1. The tests wait on their list counts
 * because results arrive asynchronously. loadMore imitates the upward drag that asks for the next
 * page and is also imported by another test class.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import application.AppTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 搜索页（空关键词不搜）→ 文章与图片两栏结果；图片按页加载，到最后一页提示已无更多内容。
 */
public class PictureArticleSearchTest extends AppTestCase {

    /** 在搜索框里输入并按搜索，返回打开的页面（没有则 null） */
    static Intent search(Activity a, TextView edit, String key) {
        edit.setText(key);
        // Sends the search IME action straight to the text view. The page's editor listener then
        // decides whether to start an activity.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // getNextStartedActivity takes the intent off the recorded queue, so nothing started gives
        // null. The blank-key assertion relies on that.
        return shadowOf(a).getNextStartedActivity();
    }

    static ListView list(Fragment f, int id) {
        // The fragment's view must already exist, or getView returns null here.
        return (ListView) f.getView().findViewById(id);
    }

    /** 列表滚到底后在下拉刷新控件上向上划 */
    static void loadMore(View swipe, ListView list) {
        // Selecting the last row first puts the list at its bottom, and idling the main looper
        // lets that settle before the drag starts.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Both events share down time t. The finger moves at x=100 from y=400 to y=100 over 100
        // ms, an upward drag of 300 pixels.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** 攻略美图页（ArticleGalleryFragment）的搜索框不带参数打开搜索页 */
    static SearchArticleActivity searchFor(String key) {
        logIn("13800000001");
        SearchImageArticleActivity box = Robolectric.buildActivity(SearchImageArticleActivity.class).setup().get();
        TextView edit = (TextView) box.findViewById(R.id.filter_edit);
        // Two spaces count as an empty key, so no page may be started.
        assertNull(search(box, edit, "  "));
        Intent intent = search(box, edit, key);
        // For " 小户型 " the extra carries "小户型", so the key is trimmed before it is passed on.
        assertEquals(key.trim(), intent.getStringExtra("searchKey"));
        return Robolectric.buildActivity(SearchArticleActivity.class, intent).setup().get();
    }

    @Test
    public void oneKeyGivesArticlesAndPictures() {
        SearchArticleActivity result = searchFor(" 小户型 ");
        // The tests rely on the fragment manager's order: index 0 is the article list, index 1 the
        // picture list.
        Fragment articles = result.getSupportFragmentManager().getFragments().get(0);
        Fragment pictures = result.getSupportFragmentManager().getFragments().get(1);
        waitFor("both lists", () -> list(articles, R.id.lv_asa).getCount() == 1 && list(pictures, R.id.lv_fgl).getCount() == 1);

        list(articles, R.id.lv_asa).performItemClick(null, 0, 0);
        // The expected ids are those of the single article row and single picture row the search
        // returned. A missing extra reads as 0.
        assertEquals(8, shadowOf(result).getNextStartedActivity().getIntExtra("int_id", 0));
        list(pictures, R.id.lv_fgl).performItemClick(null, 0, 0);
        Intent viewer = shadowOf(result).getNextStartedActivity();
        assertEquals(7, viewer.getIntExtra("int_id", 0));
        // The picture click also passes a gallery type of 3 to the viewer.
        assertEquals(3, viewer.getIntExtra("int_viewPagerGalleryType", 0));
    }

    @Test
    public void aSearchWithoutArticlesLeavesNoRowOfTheLastOne() {
        Fragment articles = searchFor("小户型").getSupportFragmentManager().getFragments().get(0);
        ListView rows = list(articles, R.id.lv_asa);
        waitFor("first search", () -> rows.getCount() == 1);
        // The second search runs from the article fragment's own search box on the same result
        // page.
        search(articles.getActivity(), (TextView) articles.getView().findViewById(R.id.filter_edit), "阁楼");
        // An empty result gives no count to wait for, so completion is taken from the latest
        // dialog no longer showing.
        waitFor("second search", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The row left by the first search must be gone.
        assertEquals(0, rows.getCount());
    }

    @Test
    public void picturesLoadByPageUntilTheLast() {
        Fragment pictures = searchFor("厅").getSupportFragmentManager().getFragments().get(1);
        ListView rows = list(pictures, R.id.lv_fgl);
        // The first page fills four rows without any toast.
        waitFor("first page", () -> rows.getCount() == 4);
        assertNull(ShadowToast.getTextOfLatestToast());
        loadMore(pictures.getView().findViewById(R.id.swipe_container), rows);
        waitFor("second page", () -> rows.getCount() == 5);
        // A fifth row comes with the next page, and the "no more content" toast marks it as the
        // last.
        assertEquals("已无更多内容", ShadowToast.getTextOfLatestToast());
    }
}
