/*
 * pick opens "发起群聊" from the "+" menu, clicks a row for each given name and confirms, then returns
 * the Uri of the conversation that opens. Picking two friends creates group 20004 and opens a
 * group chat; picking one friend opens a private chat with 10000. A tapped letter header is not
 * counted, so one friend plus a header still gives a private chat.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.widget.ListView;

import application.source.module.chat.ChatTestCase;
import application.source.module.chat.ConversationActivity;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 发起聊天：会话列表“+”的发起群聊，选两位好友建群并进群聊，选一位进私聊；点字母标题不算选人。
 */
public class ContactsMultiSelectActivityTest extends ChatTestCase {

    static Uri pick(HomeActivity home, String... names) {
        ContactsMultiSelectActivity select = open(plus(home, R.id.txt_pop_createGroupChat), ContactsMultiSelectActivity.class);
        ListView list = (ListView) select.findViewById(R.id.lv_afm_listView);
        // The list counts as loaded once "工长小陈" has a name row.
        waitFor("friends", () -> position(list, R.id.txt_imc_name, "工长小陈") >= 0);
        for (String name : names) {
            int row = position(list, R.id.txt_imc_name, name);
            // position returns a negative value when no name row matches, and the name is then
            // looked up as a letter header's text.
            click(list, row >= 0 ? row : position(list, R.id.txt_isl_letter, name));
        }
        select.findViewById(R.id.txt_head_right).performClick();
        return open(select, ConversationActivity.class).getIntent().getData();
    }

    @Test
    public void twoPicksCreateAGroupOnePickOpensAPrivateChat() throws Exception {
        befriend("10001", "10002", "10004");
        HomeActivity home = home("13800000001");
        Uri group = pick(home, "效果图小张", "工长小陈");
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("/conversation/group", group.getPath());
        assertEquals("20004", group.getQueryParameter("targetId"));
        // The order of names in the title differs from the order of the picks.
        assertEquals("设计师小李,工长小陈,效果图小张", group.getQueryParameter("title"));

        Uri chat = pick(home, "装友小王");
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("10000", chat.getQueryParameter("targetId"));
    }

    @Test
    public void aTappedLetterHeaderIsNotPicked() throws Exception {
        befriend("10001", "10004");
        Uri chat = pick(home("13800000001"), "Z", "装友小王");
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("10000", chat.getQueryParameter("targetId"));
    }
}
