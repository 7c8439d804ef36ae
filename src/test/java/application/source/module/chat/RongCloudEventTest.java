/*
 * Feeds RongCloud IM events into the home screen of a logged-in account. A system message whose
 * extra JSON marks an add-friend request should raise the contacts badge to 1 and leave the chat
 * list empty. A private text then adds a conversation row and sets the chat badge. A
 * kicked-offline status change, once confirmed, starts LoginActivity.
 */
package application.source.module.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.LoginActivity;

import cn.fcz.jimi.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;

/**
 * 收到 IM：好友申请记到通讯录标签上，新消息刷新会话列表，被挤下线后回到登录页。
 */
public class RongCloudEventTest extends ChatTestCase {

    @Test
    public void friendRequestNewMessageAndKickedOffline() {
        HomeActivity home = home("13800000001");
        ListView list = chatTab(home);
        TextMessage request = TextMessage.obtain("添加好友");
        // The extra JSON with msgType addFriend is what the app reads to treat this message as a
        // friend request rather than a chat.
        request.setExtra("{\"msgType\":\"addFriend\",\"nickname\":\"工长小陈\",\"userType\":4}");
        Message message = Message.obtain("10004", Conversation.ConversationType.SYSTEM, request);
        message.setSenderUserId("10004");
        RongIMClient.getInstance().receiveMessage(message);
        waitFor("contacts badge", () -> "1".equals(((TextView) home.findViewById(R.id.txt_ah_mailMsgNumber)).getText().toString()));
        // A friend request adds no conversation, so the chat list still has 0 rows.
        assertEquals(0, list.getAdapter().getCount());

        receive("10000", Conversation.ConversationType.PRIVATE, "10000", "在吗");
        // The new private message from sender 10000 must appear as the top row under the name
        // 装友小王.
        waitFor("list refreshed", () -> position(list, R.id.txt_iccl_name, "装友小王") == 0);
        assertEquals("1", ((TextView) home.findViewById(R.id.txt_ah_chatMsgNumber)).getText().toString());

        RongIMClient.getInstance().setConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Idling lets the work posted by the connection listener run, so the prompt exists before
        // confirm() answers it.
        idle();
        confirm();
        // The login start may come after a posted step, so the next started intent is polled and
        // its component class compared with LoginActivity.
        waitFor("login", () -> {
            android.content.Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
