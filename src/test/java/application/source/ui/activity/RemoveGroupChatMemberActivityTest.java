/*
 * Checks how many members the member-removal page lists. listed builds AppUser entries from the
 * given ids and passes them in the extra the page reads. It then returns the adapter's row count.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import application.source.db.bean.AppUser;
import application.source.module.chat.ChatTestCase;

import cn.fcz.jimi.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 移出群成员的名单去掉自己；自己不在名单里时一个也不少。
 */
public class RemoveGroupChatMemberActivityTest extends ChatTestCase {

    static int listed(String... uids) {
        ArrayList<AppUser> users = new ArrayList<>();
        for (String uid : uids) {
            // Each user gets its id as both of the first two constructor arguments and 0 as the
            // third.
            users.add(new AppUser(uid, uid, 0));
        }
        Intent intent = new Intent().putExtra("List_group_char_users", users);
        RemoveGroupChatMemberActivity remove = Robolectric.buildActivity(RemoveGroupChatMemberActivity.class, intent).setup().get();
        return ((ListView) remove.findViewById(R.id.listView)).getAdapter().getCount();
    }

    @Test
    public void leavesOutOnlyMe() {
        logIn("13800000001");
        // Three ids give two rows, so exactly one entry is dropped.
        assertEquals(2, listed("10002", "10001", "10003"));
        // Two ids without "10001" also give two rows, so nothing is dropped when that id is
        // absent.
        assertEquals(2, listed("10002", "10003"));
    }
}
