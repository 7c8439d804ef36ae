/*
 * Checks the decoration-account list and its search. The list is opened with a bean passed as the
 * "decorateList" extra, its row shows the latest news title, and clicking the row opens
 * PublicNumberNewsActivity for that uid. The search button leads to SearchALLActivity. search(),
 * borrowed from PictureArticleSearchTest, turns a query into the result-page intent. The result
 * page holds two fragments, accounts then news, each with a lv_asa list whose first item is
 * clicked to check where it leads.
 */
package application.source.ui.activity;

import static application.source.ui.activity.PictureArticleSearchTest.list;
import static application.source.ui.activity.PictureArticleSearchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import application.AppTestCase;
import application.source.bean.DecorateNOBean;

import cn.fcz.jimi.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 装修号列表：点一个号看它的资讯；搜索框 → 搜索页 → 装修号与资讯两栏结果。
 */
public class DecorateNOTest extends AppTestCase {

    @Test
    public void listSearchAndOpenNews() {
        logIn("13800000001");
        DecorateNOBean bean = new DecorateNOBean();
        bean.setUid("10902");
        bean.setNickname("装修号小胡");
        bean.setNews_title("厨房橱柜台面选购");
        ArrayList<DecorateNOBean> accounts = new ArrayList<>();
        accounts.add(bean);
        // 会话列表的装修号一行这样打开它
        Intent intent = new Intent().putExtra("decorateList", accounts);
        DecorateNOListActivity list = Robolectric.buildActivity(DecorateNOListActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listView_decorate_NO);
        // The row's content line shows the account's news title, not its nickname.
        assertEquals("厨房橱柜台面选购", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_iccl_content)).getText().toString());
        rows.performItemClick(null, 0, 0);
        Intent news = shadowOf(list).getNextStartedActivity();
        assertEquals(PublicNumberNewsActivity.class.getName(), news.getComponent().getClassName());
        // The account's uid is passed on as "String_id".
        assertEquals("10902", news.getStringExtra("String_id"));

        list.findViewById(R.id.decorate_no_search).performClick();
        SearchALLActivity box = Robolectric.buildActivity(SearchALLActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView edit = (TextView) box.findViewById(R.id.filter_edit);
        // An empty query yields null, so no result page is opened.
        assertNull(search(box, edit, ""));
        DecorateNOSearchResultActivity result = Robolectric.buildActivity(DecorateNOSearchResultActivity.class, search(box, edit, "装修号")).setup().get();
        // Fragment 0 lists accounts and fragment 1 lists news, and the indexes below rely on that
        // order.
        Fragment no = result.getSupportFragmentManager().getFragments().get(0);
        Fragment newsList = result.getSupportFragmentManager().getFragments().get(1);
        // Both lists load separately, so the condition waits for 1 account and 8 news items
        // together.
        waitFor("both lists", () -> list(no, R.id.lv_asa).getCount() == 1 && list(newsList, R.id.lv_asa).getCount() == 8);

        list(no, R.id.lv_asa).performItemClick(null, 0, 0);
        // An account found by search opens its news with the same uid as in the list page.
        assertEquals("10902", shadowOf(result).getNextStartedActivity().getStringExtra("String_id"));
        list(newsList, R.id.lv_asa).performItemClick(null, 0, 0);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(DecorateNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A news item opens DecorateNewsDetailActivity with a page URL ending in "/id/108.html".
        assertTrue(detail.getStringExtra("string_url").endsWith("/id/108.html"));
    }
}
