/*
 * Tests the new-friends page from the contacts tab for user 10001. post() calls the stub server
 * directly to act as other users: it creates a group and files two join requests. open() reaches
 * the page through the contact list's header and stores its list in the shared list field, which
 * row() and state() read. The test accepts and refuses the join requests, accepts and deletes
 * friend requests, and adds a recommended user. It then reopens the page to confirm that each
 * state comes back from the server.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import cn.fcz.jimi.R;

import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 新的好友：加群申请同意/拒绝、好友申请同意/删除、添加推荐的人；再次打开时状态来自服务器。
 */
public class MailNewFriendActivityTest extends DeviceTestCase {

    /** 直接向后台替身发请求（别的用户的操作） */
    static String post(String url) throws Exception {
        // Sends an empty POST to a full query URL and returns the response body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Reassigned by every open(), so after reopening, row() and state() read the new page's list.
     */
    ListView list;

    /** 通讯录的"新的好友"行打开本页，等列表 */
    MailNewFriendActivity open(Activity home) {
        ListView friends = home.findViewById(R.id.country_lvcountry);
        // The contact list gets a HeaderViewListAdapter only once its header is attached; the
        // new-friends entry is the header view tagged -1.
        waitFor("contacts", () -> friends.getAdapter() instanceof HeaderViewListAdapter);
        friends.getAdapter().getView(0, null, friends).findViewWithTag("-1").performClick();
        MailNewFriendActivity page = next(home, MailNewFriendActivity.class);
        list = page.findViewById(R.id.country_lvcountry);
        // The page's list also uses the country_lvcountry id; the wait ends once any adapter is
        // set.
        waitFor("requests", () -> list.getAdapter() != null);
        return page;
    }

    View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    String state(int position) {
        return ((TextView) row(position).findViewById(R.id.txt_isc_alreadyAdd)).getText().toString();
    }

    @Test
    public void groupAndFriendRequestsHandledAndRecommendationAdded() throws Exception {
        // Creates a group owned by 10001 and reads its id from the group object in the JSON reply.
        String group = JsonParser.parseString(post("http://appserver.example/app.php?method=groupCreate&creator=10001&userIds=10002,10003&groupName=g"))
                .getAsJsonObject().getAsJsonObject("group").get("id").getAsString();
        for (String uid : new String[]{"10005", "10006"}) {
            post("http://appserver.example/app.php?method=applyJoinGroup&message=hi&groupId=" + group + "&uid=" + uid);
        }
        Activity home = home("13800000001", R.id.ll_home_tabhost2);
        MailNewFriendActivity page = open(home);
        // The total of 11 rows is the baseline; rows 0 and 1 are the two join requests posted
        // above.
        assertEquals(2 + 2 + 1 + 6, list.getAdapter().getCount());

        row(0).findViewById(R.id.txt_isc_add).performClick();
        waitFor("group join accepted", () -> "已同意".equals(state(0)));

        // Tapping a join request opens GroupManageActivity; refusing there updates row 1 on this
        // list.
        list.performItemClick(row(1), 1, 1);
        GroupManageActivity manage = next(page, GroupManageActivity.class);
        assertEquals("建材商小赵", ((TextView) manage.findViewById(R.id.txt_name)).getText().toString());
        manage.findViewById(R.id.txt_refuse).performClick();
        waitFor("group join refused", () -> "已拒绝".equals(state(1)));

        row(2).findViewById(R.id.txt_isc_yesAddFriend).performClick();
        waitFor("friend accepted", () -> "已添加".equals(state(2)));

        list.getOnItemLongClickListener().onItemLongClick(list, row(3), 3, 3);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the request shown in row 3 drops the list from 11 rows to 10.
        waitFor("request deleted", () -> list.getAdapter().getCount() == 10);

        // After the deletion, row 4 is a recommended user with an add button.
        TextView add = row(4).findViewById(R.id.txt_isc_add);
        assertEquals("添加", add.getText().toString());
        add.performClick();
        waitFor("request sent", () -> "好友申请已发送，请等待对方同意".equals(ShadowToast.getTextOfLatestToast()));

        page.finish();
        open(home);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("已同意", state(0));
        assertEquals("已拒绝", state(1));
        assertEquals("已添加", state(2));
        // After the request is sent, the recommendation shows a waiting state from the server
        // instead of the add button.
        assertEquals("等待验证", ((TextView) row(4).findViewById(R.id.txt_isc_add)).getText().toString());
        String members = post("http://appserver.example/app.php?method=getGroupUserList&uid=10001&groupId=" + group);
        // The server's member list includes the accepted applicant and leaves out the refused one.
        assertTrue(members.contains("监理小杨") && !members.contains("建材商小赵"));
    }
}
