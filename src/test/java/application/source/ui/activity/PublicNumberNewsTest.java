/*
 * Goes from the contacts tab to the list of subscribed accounts, then to one account's news
 * grouped by day. contactsRow is reused by other tests. It logs in, starts the home page with the
 * intent logIn returns, and switches to the contacts tab. It then clicks the row with the given
 * tag in MailListFragment and returns the intent that click started. The test checks the first
 * account row and the layout of the newest day. It then checks the item opened from that day and
 * that two pull-ups add three days and then bring only the no-more toast.
 */
package application.source.ui.activity;

import static application.source.ui.activity.PictureArticleSearchTest.loadMore;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import application.AppTestCase;
import application.source.bean.ZimeitiNews;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.fragment.MailListFragment;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 通讯录的装修号一行 → 关注的账号 → 一个账号按天的资讯，上拉加载更早的日子，直到没有。
 */
public class PublicNumberNewsTest extends AppTestCase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 登录后在通讯录标签里点 tag 这一行，返回它打开的页面 */
    static Intent contactsRow(String account, String tag) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn(account)).setup().get();
        home.findViewById(R.id.ll_home_tabhost2).performClick();
        // Idling the main looper lets the tab switch attach the fragment before its view is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MailListFragment) {
                // findViewWithTag must find the row, or the click throws a NullPointerException.
                f.getView().findViewWithTag(tag).performClick();
            }
        }
        // Null when no row was clicked or the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void subscribedAccountNewsByDayWithEarlierDays() {
        // Tag "-3" picks the row that opens the subscribed accounts.
        DingyueMsgListActivity accounts = Robolectric.buildActivity(DingyueMsgListActivity.class, contactsRow("13800000001", "-3")).setup().get();
        ListView rows = (ListView) accounts.findViewById(R.id.lv_adl);
        waitFor("subscribed accounts", () -> rows.getCount() == 2);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("装修号小胡", text(first, R.id.txt_idml_name));
        assertEquals("水电改造的常见问题", text(first, R.id.txt_idml_address));

        rows.performItemClick(null, 0, 0);
        PublicNumberNewsActivity news = Robolectric.buildActivity(PublicNumberNewsActivity.class, shadowOf(accounts).getNextStartedActivity()).setup().get();
        assertEquals("装修号小胡", text(news.getWindow().getDecorView(), R.id.txt_head_middle));
        ListView days = (ListView) news.findViewById(R.id.lv_apn_listView);
        waitFor("five days", () -> days.getCount() == 5);
        // 最近一天有两条（都无图）：每条前有一条分隔线
        ViewGroup today = (ViewGroup) days.getAdapter().getView(0, null, days).findViewById(R.id.ll_ipn_container);
        // Two items, each with a divider before it, give four children: divider, item, divider,
        // item.
        assertEquals(4, today.getChildCount());
        // Child 1 is the first news item, and its click passes a ZimeitiNews with id 108.
        today.getChildAt(1).performClick();
        assertEquals(108, ((ZimeitiNews) shadowOf(news).getNextStartedActivity().getSerializableExtra("Domain_ZimeitiNews")).getId());

        View swipe = news.findViewById(R.id.swipe_container);
        loadMore(swipe, days);
        // The first pull-up adds three earlier days, taking the count from 5 to 8.
        waitFor("three earlier days", () -> days.getCount() == 8);
        loadMore(swipe, days);
        waitFor("no more", () -> "已无更多内容".equals(ShadowToast.getTextOfLatestToast()));
        // The second pull-up brings only the toast, and the count stays at 8.
        assertEquals(8, days.getCount());
    }
}
