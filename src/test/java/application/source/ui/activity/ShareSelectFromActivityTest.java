/*
 * Drives the share dialog's send action from the discovery tab to three kinds of target: an
 * existing private chat row, a group chosen in the group picker, and a friend chosen in the member
 * picker. Each share must show the shared text in the confirm dialog, close the screens it opened
 * and store the text as a message in that conversation. A second test lets group messages arrive
 * while the chat list reloads, then checks the group still fills a single row and that a tap on
 * the header row leaves the screen open. `share` reaches the picker screen and `sent` reads back a
 * stored message.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import application.source.module.chat.ChatTestCase;
import application.source.module.chat.GroupShareListActivity;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 发给成员：分享对话框的“发送”选一个聊天、一个群或一位好友，把分享文字发过去。
 */
public class ShareSelectFromActivityTest extends ChatTestCase {

    /**
     * Expected both in the confirm dialog's edit field and in every stored message, so a change to
     * the app's share wording must be copied here.
     */
    static final String TEXT = "几米家\n几米家.装修APP下载二维码\n更多请点击:http://appadmin.example/wap/index/download.html";

    /** 发现页“分享”对话框里点“发送” */
    static ShareSelectFromActivity share(HomeActivity home) {
        // The idle after the tab switch lets the fragment build its views before the share entry
        // is looked up.
        home.findViewById(R.id.ll_home_tabhost4).performClick();
        idle();
        home.findViewById(R.id.minetitle_share).performClick();
        // Takes the newest dialog, so the share dialog must be the last one shown when this runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_send).performClick();
        return open(home, ShareSelectFromActivity.class);
    }

    /**
     * index is a position in the list returned for that conversation; the cast fails if the
     * message there is not a text message.
     */
    static String sent(Conversation.ConversationType type, String targetId, int index) {
        return ((TextMessage) RongIMClientWrapper.getInstance().getMessages(type, targetId).get(index).getContent()).getContent();
    }

    @Test
    public void sendsToAChatAGroupAndAFriend() {
        HomeActivity home = home("13800000001");
        receive("10000", Conversation.ConversationType.PRIVATE, "10000", "在吗");
        ShareSelectFromActivity from = share(home);
        ListView chats = (ListView) from.findViewById(R.id.lv_fccl_listView);
        // Two rows means the header row at position 0, which holds the group and friend entries
        // used later, plus the private chat that receive created at position 1.
        waitFor("chat row", () -> chats.getAdapter().getCount() == 2);
        click(chats, 1);
        assertEquals(TEXT, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).getText().toString());
        confirm();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(from.isFinishing());
        // Index 1 because the received "在吗" message already sits in this conversation.
        assertEquals(TEXT, sent(Conversation.ConversationType.PRIVATE, "10000", 1));

        ShareSelectFromActivity toGroup = share(home);
        // Row 0 is the header; its group entry opens the group picker.
        row(toGroup.<ListView>findViewById(R.id.lv_fccl_listView), 0).findViewById(R.id.line_select_group).performClick();
        GroupShareListActivity groups = open(toGroup, GroupShareListActivity.class);
        ListView groupList = (ListView) groups.findViewById(R.id.lv_gl_listView);
        waitFor("groups", () -> groupList.getAdapter().getCount() == 3);
        // The group is found by its name, so the test does not depend on the order of the three
        // rows.
        click(groupList, position(groupList, R.id.txt_igl_groupName, "装修交流群"));
        confirm();
        // Sending from a picker finishes both the picker and the share screen beneath it.
        assertTrue(groups.isFinishing() && toGroup.isFinishing());
        assertEquals(TEXT, sent(Conversation.ConversationType.GROUP, "20001", 0));

        ShareSelectFromActivity toFriend = share(home);
        row(toFriend.<ListView>findViewById(R.id.lv_fccl_listView), 0).findViewById(R.id.line_select_friend).performClick();
        ShareSelectMemberActivity friends = open(toFriend, ShareSelectMemberActivity.class);
        ListView friendList = (ListView) friends.findViewById(R.id.listView_member);
        waitFor("friends", () -> friendList.getAdapter() != null && friendList.getAdapter().getCount() == 1);
        click(friendList, 0);
        confirm();
        assertTrue(friends.isFinishing() && toFriend.isFinishing());
        // The friend here is the same user as the first chat, so this is the third message in that
        // conversation.
        assertEquals(TEXT, sent(Conversation.ConversationType.PRIVATE, "10000", 2));
    }

    /** 群信息还没回来时又来两条消息，列表载入两次，该群仍只列一次；点表头两项之外的空处什么也不做 */
    @Test
    public void groupListedOnceWhileMessagesArriveAndHeadTapDoesNothing() throws Exception {
        HomeActivity home = home("13800000001");
        receive("10002", Conversation.ConversationType.GROUP, "20001", "大家好");
        ShareSelectFromActivity from = share(home);
        ListView chats = (ListView) from.findViewById(R.id.lv_fccl_listView);
        // Header plus one row for the group whose message arrived before the screen opened.
        waitFor("group row", () -> chats.getAdapter().getCount() == 2);
        receive("10002", Conversation.ConversationType.GROUP, "20001", "在吗");
        receive("10003", Conversation.ConversationType.GROUP, "20001", "在");
        // Two more messages reload the list; the group must still fill one row, not one per
        // reload.
        waitFor("group row again", () -> chats.getAdapter().getCount() == 2);
        // Ten rounds of sleeping and idling give late callbacks time to run, so a duplicate row
        // added afterwards would show up before the final count.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(2, chats.getAdapter().getCount());

        // Position 0 is the header; a tap on it outside its two entries must leave the screen
        // open.
        click(chats, 0);
        assertFalse(from.isFinishing());
    }
}
