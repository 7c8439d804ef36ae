package application.source.module.chat;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 会话列表：IM 里的会话配上数据库或后台查到的名字，未读数显示在聊天标签上，点开进聊天，长按删除。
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
        assertEquals("3", badge.getText().toString());

        click(list, position(list, R.id.txt_iccl_name, "装友小王"));
        ConversationActivity chat = open(home, ConversationActivity.class);
        assertEquals("10000", chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("2", badge.getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, R.id.txt_iccl_name, "装修交流群"), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(-1, position(list, R.id.txt_iccl_name, "装修交流群"));
    }
}
