/*
 * Checks the favorites screen. Four items are first favorited through the stub server: one
 * picture, two posts and one article. The test then walks the three tabs in turn: the picture
 * opens its detail with its id, one post is unfavorited from a long-press popup, and the article
 * is unfavorited from its detail page, each removal shrinking the list. `list` switches tabs and
 * finds the list inside the pager's fragment for that tab.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import application.ProfileTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;

/**
 * 收藏夹：在别处收藏的图片、动态、文章分三页列出；动态长按取消收藏，文章在文章页取消收藏，都从列表里去掉。
 */
public class StoreUpActivityTest extends ProfileTestCase {

    /** 切到第 tab 页，返回它的列表 */
    static ListView list(StoreUpActivity page, int tab, int id) {
        // tab indexes this array of the three tab labels, so only 0, 1 and 2 are valid.
        page.findViewById(new int[]{R.id.txt_asu_leftFragment, R.id.txt_asu_dynamicFragment, R.id.txt_asu_rightFragment}[tab]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is built the way FragmentPagerAdapter names its fragments, so tab must equal the
        // pager position; getView would be null if the idle above had not let the fragment build
        // its view.
        return page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_asu_viewPager + ":" + tab).getView().findViewById(id);
    }

    @Test
    public void collectedItemsAreListedAndRemoved() throws Exception {
        post("http://api.gallery.example/pictures/fav", "id=3&uid=10001");
        post("http://appserver.example/api.php?method=collectDynamic", "dynamicId=50002&uid=10001");
        post("http://appserver.example/api.php?method=collectDynamic", "dynamicId=50004&uid=10001");
        post("http://api.homeapp.example/academy/fav", "id=2&uid=10001");
        StoreUpActivity page = open(StoreUpActivity.class, click(mine("13800000001"), R.id.txt_mm_item_mystore_up));

        ListView pictures = list(page, 0, R.id.lv_fgl);
        waitFor("图片", () -> pictures.getAdapter().getCount() == 1);
        pictures.performItemClick(null, 0, 0);
        // The picture favorited with id=3 must reach the detail screen in the "int_id" extra.
        assertEquals(3, shadowOf(page).getNextStartedActivity().getIntExtra("int_id", 0));

        ListView dynamics = list(page, 1, R.id.lv_fdnl_listView);
        waitFor("动态", () -> dynamics.getAdapter().getCount() == 2);
        // Calls the long-click listener directly with a null view, as the popup only needs the
        // position.
        dynamics.getOnItemLongClickListener().onItemLongClick(dynamics, null, 0, 0);
        popupClick("取消收藏");
        waitFor("取消收藏动态", () -> dynamics.getAdapter().getCount() == 1);

        ListView news = list(page, 2, R.id.lv_fdnl_listView);
        waitFor("文章", () -> news.getAdapter().getCount() == 1);
        // 切到第一页再回来：文章页的视图销毁后重建，仍收得到取消收藏
        list(page, 0, R.id.lv_fgl);
        list(page, 2, R.id.lv_fdnl_listView);
        news.performItemClick(null, 0, 0);
        DecorateNewsDetailActivity article = open(DecorateNewsDetailActivity.class, shadowOf(page).getNextStartedActivity());
        article.findViewById(R.id.img_head_right2).performClick();
        // The list captured before the tab round trip must still lose the article once the detail
        // page's unfavorite button is pressed.
        waitFor("取消收藏文章", () -> news.getAdapter().getCount() == 0);
    }
}
