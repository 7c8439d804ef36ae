/*
 * Drives the contacts tab on a simulated device, with friend data served by the test server. A
 * saved friend request first shows as a tab badge and a header row. Opening the new-friends page
 * clears the badge, and accepting requests grows the grouped friend list. The test then jumps the
 * list with a touch on the side letter bar, filters it, and checks that another account sees only
 * its own friends. The `rows` helper turns any adapter into plain strings so whole lists can be
 * compared in one assertion.
 */
package application.source.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.source.db.bean.AppUser;
import application.source.db.bean.ChatSystemMessage;
import application.source.module.chat.manager.SystemMessageManager;
import application.source.ui.activity.DeviceTestCase;
import application.source.ui.activity.MailNewFriendActivity;

import cn.fcz.jimi.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 通讯录标签：好友按拼音分组排序、侧边字母条、按全拼或名字过滤、头部入口与待处理的好友请求。
 */
public class MailListFragmentTest extends DeviceTestCase {

    /** 列表各行：字母行取字母，好友行取昵称 */
    static List<String> rows(ListAdapter adapter) {
        // Walks every adapter position, including letter rows, so the result keeps the exact group
        // order.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            AppUser u = (AppUser) adapter.getItem(i);
            // An item whose nickname is the marker "a~b~c" is a letter row, and its sort letter is
            // reported instead. Any other item is a friend and is reported by nickname.
            rows.add(u.getNickname().equals("a~b~c") ? u.getSortLetters() : u.getNickname());
        }
        return rows;
    }

    @Test
    public void friendsSortedFilteredAndPendingRequestOpensNewFriends() {
        ChatSystemMessage request = new ChatSystemMessage();
        request.setTargetId("10002");
        request.setNickname("效果图小张");
        // The request is stored locally before the home page opens, so the badge count of 1 comes
        // from that saved message.
        new SystemMessageManager().saveSystemMessage(RuntimeEnvironment.application, Collections.singletonList(request));
        Activity home = home("13800000001", R.id.ll_home_tabhost2);
        TextView badge = home.findViewById(R.id.txt_ah_mailMsgNumber);
        assertEquals("1", badge.getText().toString());

        ListView list = home.findViewById(R.id.country_lvcountry);
        // The list gets a HeaderViewListAdapter only once the header is attached. Waiting for that
        // type means the friends have loaded.
        waitFor("friends", () -> list.getAdapter() instanceof HeaderViewListAdapter);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(Arrays.asList("Z", "装友小王"), rows(adapter.getWrappedAdapter()));
        // Position 0 of the header-wrapped adapter is the header view, not a friend row.
        View header = adapter.getView(0, null, list);
        TextView pending = header.findViewById(R.id.txt_icnfm_content);
        assertEquals("效果图小张请求添加您为好友", pending.getText().toString());

        ((ViewGroup) header).getChildAt(0).performClick();
        MailNewFriendActivity newFriends = next(home, MailNewFriendActivity.class);
        // Opening the new-friends page clears both the badge text and the stored message count.
        assertEquals("", badge.getText().toString());
        assertEquals(0, new SystemMessageManager().getSystemMessagesCount(home));
        ListView applies = newFriends.findViewById(R.id.country_lvcountry);
        waitFor("friend requests", () -> applies.getAdapter() != null);
        // Accepts the first two requests one at a time and waits after each click, so the clicks
        // never overlap.
        for (int i = 0; i < 2; i++) {
            applies.getAdapter().getView(i, null, applies).findViewById(R.id.txt_isc_yesAddFriend).performClick();
            int accepted = i;
            // Each accepted friend here starts a new letter group, which adds two rows. The list
            // starts at 2 rows, reaches 4 after the first accept (accepted = 0) and 6 after the
            // second (accepted = 1).
            waitFor("accepted", () -> rows(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).size() == 4 + 2 * accepted);
        }
        ListAdapter friends = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(Arrays.asList("G", "工长小陈", "X", "效果图小张", "Z", "装友小王"), rows(friends));

        View sideBar = home.findViewById(R.id.sidrbar);
        // Places the touch at 23.5/27 of the bar's height, which is the middle of the 24th of 27
        // equal bands.
        float y = sideBar.getHeight() * 23.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        // Lets the main looper run the bar's callback so the list has scrolled before the
        // assertion.
        idle();
        assertEquals(2, list.getFirstVisiblePosition());

        // Typing "x" keeps only the group whose friend matches, together with its letter row.
        type(home, R.id.filter_edit, "x");
        assertEquals(Arrays.asList("X", "效果图小张"), rows(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()));

        // Logs in as a different account and opens the same tab, which lists only that account's
        // single friend.
        ListView theirs = home("13800000002", R.id.ll_home_tabhost2).findViewById(R.id.country_lvcountry);
        waitFor("the other side", () -> theirs.getAdapter() instanceof HeaderViewListAdapter);
        assertEquals(Arrays.asList("S", "设计师小李"), rows(((HeaderViewListAdapter) theirs.getAdapter()).getWrappedAdapter()));
    }

    @Test
    public void filterFindsAFriendByTheFullSpellingOrTheName() throws Exception {
        // These two requests make the server record a friendship between users 10006 and 10000.
        // That happens before the page loads, so the friend appears on first load.
        new URL("http://appserver.example/app.php?method=addFriend&uid=10006&friendId=10000").openStream().close();
        new URL("http://appserver.example/app.php?method=acceptFriend&uid=10000&friendId=10006").openStream().close();
        Activity home = home("13800000000", R.id.ll_home_tabhost2);
        ListView list = home.findViewById(R.id.country_lvcountry);
        waitFor("friends", () -> list.getAdapter() instanceof HeaderViewListAdapter);
        // The same filter result must come from the lower-case spelling and from the exact
        // nickname.
        for (String key : new String[]{"jian", "建材商小赵"}) {
            type(home, R.id.filter_edit, key);
            assertEquals(Arrays.asList("J", "建材商小赵"), rows(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()));
        }
    }
}
