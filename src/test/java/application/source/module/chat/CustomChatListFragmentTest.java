/*
 * Tests the conversation list on the home chat tab against the IM client, using ChatTestCase
 * steps. The first test receives three messages in two conversations, then checks names, the tab
 * badge, opening a row and deleting a row by long press. The second sends as one account, logs
 * out, and checks the recipient's rows and unread counts. The third simulates a restart and
 * expects RongIMService to fill the list without a pull-down; unread reads a row's unread count by
 * its name.
 */
package application.source.module.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.SettingActivity;
import application.source.ui.service.RongIMService;
import application.ui.SplashActivity;

import cn.fcz.jimi.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 会话列表：IM 里的会话配上数据库或后台查到的名字，未读数显示在聊天标签上，点开进聊天，长按删除；
 * 别的账号发来的消息等收件人登录时出现；有保存的登录时，启动就连上 IM，不用下拉。
 */
public class CustomChatListFragmentTest extends ChatTestCase {

    @Test
    public void listsNamedConversationsWithBadgeOpensAndDeletes() {
        HomeActivity home = home("13800000001");
        receive("10000", Conversation.ConversationType.PRIVATE, "10000", "你好");
        receive("10002", Conversation.ConversationType.GROUP, "20001", "明天开会");
        receive("10003", Conversation.ConversationType.GROUP, "20001", "收到");
        ListView list = chatTab(home);
        waitFor("both rows named", () -> position(list, R.id.txt_iccl_name, "装友小王") >= 0 && position(list, R.id.txt_iccl_name, "装修交流群") >= 0);
        TextView badge = (TextView) home.findViewById(R.id.txt_ah_chatMsgNumber);
        // The badge sums unread messages: one private plus two in the group gives 3.
        assertEquals("3", badge.getText().toString());

        click(list, position(list, R.id.txt_iccl_name, "装友小王"));
        ConversationActivity chat = open(home, ConversationActivity.class);
        // The row opens the chat through a URI carrying targetId as a query parameter.
        assertEquals("10000", chat.getIntent().getData().getQueryParameter("targetId"));
        // Opening the private chat clears its one unread message, leaving the group's two.
        assertEquals("2", badge.getText().toString());

        // The long-press listener is called directly with a null view; the dialog's first item
        // deletes the conversation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, R.id.txt_iccl_name, "装修交流群"), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(-1, position(list, R.id.txt_iccl_name, "装修交流群"));
    }

    @Test
    public void messagesSentToAnAccountWaitForItsLogin() {
        // 装友小王（10000）在聊天界面给设计师小李（10001）发两条，在工地群发一条，然后退出登录
        HomeActivity a = home("13800000000");
        // startPrivateChat starts a rong intent, which open accepts for ConversationActivity.
        RongIM.getInstance().startPrivateChat(a, "10001", "聊天详情");
        ConversationActivity chat = open(a, ConversationActivity.class);
        for (String text : new String[]{"李工好", "明天量房"}) {
            view(ConversationActivityTest.fragment(chat), EditText.class, null).setText(text);
            ConversationActivityTest.send(chat);
        }
        ConversationActivity group = groupChat(groupList(a, 1), "阳光花园工地群");
        view(ConversationActivityTest.fragment(group), EditText.class, null).setText("开工了");
        ConversationActivityTest.send(group);
        a.findViewById(R.id.ll_home_tabhost5).performClick();
        idle();
        a.findViewById(R.id.txt_mm_item_setting).performClick();
        SettingActivity settings = open(a, SettingActivity.class);
        // Logout asks for confirmation in a popup; the first button in ll_cp_btnContainer confirms
        // it.
        settings.findViewById(R.id.btn_as_logout).performClick();
        ((ViewGroup) shadowOf(settings.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_cp_btnContainer)).getChildAt(0).performClick();

        // 小李登录：两个会话都在，带未读数
        HomeActivity b = home("13800000001");
        ListView list = chatTab(b);
        waitFor("both rows named", () -> position(list, R.id.txt_iccl_name, "装友小王") >= 0 && position(list, R.id.txt_iccl_name, "阳光花园工地群") >= 0);
        // Two private messages and one group message, so the tab shows 3.
        assertEquals("2", unread(list, "装友小王"));
        assertEquals("1", unread(list, "阳光花园工地群"));
        assertEquals("3", ((TextView) b.findViewById(R.id.txt_ah_chatMsgNumber)).getText().toString());
    }

    @Test
    public void savedLoginConnectsAtStartAndListsWithoutPullDown() {
        logIn("13800000001");
        receive("10000", Conversation.ConversationType.PRIVATE, "10000", "你好");
        // 重启：新进程里 IM 还没连上
        Application app = RuntimeEnvironment.getApplication();
        // Calling init again stands for a new process in which IM is not yet connected.
        RongIM.init(app);
        // Drains services already requested, so the next one read is the one the splash start
        // causes.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        HomeActivity home = open(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        ListView list = chatTab(home);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RongIMService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start, so the service is created and started here by hand.
        Robolectric.buildService(RongIMService.class, service).create().startCommand(0, 1);
        // The row appears once the service connects, with no pull-down on the list.
        waitFor("row without a pull-down", () -> position(list, R.id.txt_iccl_name, "装友小王") >= 0);
        assertEquals("1", unread(list, "装友小王"));
    }

    private static String unread(ListView list, String name) {
        // position gives -1 for a missing name, so name must already be listed.
        return ((TextView) row(list, position(list, R.id.txt_iccl_name, name)).findViewById(R.id.txt_iccl_unreadMessage)).getText().toString();
    }
}
