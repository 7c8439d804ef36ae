/*
 * Exercises ChatSettingActivity for one private chat and two groups of account 13800000001, using
 * ChatTestCase steps. The private test toggles quiet and top, clears the history and reopens
 * settings to find quiet still on. The group tests rename a group, change its picture through
 * album and crop results, and try to quit as owner and as member. Names load asynchronously, so
 * waitName gates each test before its first click.
 */
package application.source.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import application.source.db.DbManager;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 聊天设置：私聊的置顶、免打扰、清空；群的改名、换头像、退出。
 */
public class ChatSettingActivityTest extends ChatTestCase {

    static void waitName(ChatSettingActivity setting, int id, String name) {
        // Polls until the view with this id shows name, which marks the conversation or group info
        // as loaded.
        waitFor(name, () -> name.equals(((TextView) setting.findViewById(id)).getText().toString()));
    }

    @Test
    public void privateChatIsToppedQuietedAndCleared() {
        HomeActivity home = home("13800000001");
        receive("10000", Conversation.ConversationType.PRIVATE, "10000", "在吗");
        receive("10002", Conversation.ConversationType.GROUP, "20001", "开会");
        ListView list = chatTab(home);
        // Waiting for both rows keeps the later top-position check from passing on a half-filled
        // list.
        waitFor("rows", () -> position(list, R.id.txt_iccl_name, "装友小王") >= 0 && list.getAdapter().getCount() == 2);
        click(list, position(list, R.id.txt_iccl_name, "装友小王"));
        ConversationActivity chat = open(home, ConversationActivity.class);
        chat.findViewById(R.id.img_head_right).performClick();
        ChatSettingActivity setting = open(chat, ChatSettingActivity.class);
        waitName(setting, R.id.txt_acs_username, "装友小王");

        setting.findViewById(R.id.toggleBtn_acs_msgQuiet).performClick();
        setting.findViewById(R.id.toggleBtn_acs_topChatBtn).performClick();
        // The home chat list moves the topped conversation to position 0 while the settings page
        // is still open.
        waitFor("topped", () -> position(list, R.id.txt_iccl_name, "装友小王") == 0);
        setting.findViewById(R.id.btn_acs_clearMessageContent).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // Clearing leaves no local messages in private chat 10000.
        assertEquals(0, RongIMClientWrapper.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "10000").size());

        chat.findViewById(R.id.img_head_right).performClick();
        ChatSettingActivity again = open(chat, ChatSettingActivity.class);
        // The quiet switch set earlier shows checked on a newly built settings page, so the
        // setting outlives the page.
        waitFor("quiet kept", () -> ((Switch) again.findViewById(R.id.toggleBtn_acs_msgQuiet)).isChecked());
    }

    @Test
    public void ownerRenamesGroupAndChangesItsPicture() {
        ChatSettingActivity setting = groupSetting(groupList(home("13800000001"), 3), "装修交流群");
        waitName(setting, R.id.txt_acs_groupName, "装修交流群");
        setting.findViewById(R.id.ll_acs_groupName).performClick();
        EditGroupNameActivity edit = open(setting, EditGroupNameActivity.class);
        ((EditText) edit.findViewById(R.id.edit_acegn_groupName)).setText("新家装修群");
        edit.findViewById(R.id.txt_head_right).performClick();
        waitName(setting, R.id.txt_acs_groupName, "新家装修群");
        // Confirming closes the edit page, and the settings page shows the new name.
        assertTrue(edit.isFinishing());

        setting.findViewById(R.id.ll_acs_groupPic).performClick();
        // The picture item opens a popup window whose "从相册选取" entry starts the picker for a
        // result.
        view(shadowOf(setting.getApplication()).getLatestPopupWindow().getContentView(), TextView.class, "从相册选取").performClick();
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        // Answering the picker with a content URI makes the page start a crop request; the crop
        // answer returns an 8x8 bitmap in extra "data".
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor("uploaded", setting::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The saved avatar URL starts with the stub server's upload path for group 20001.
        assertTrue(DbManager.getGroupHelper(setting).findById("20001").getAvatar().startsWith("http://appserver.example/upload/group-20001-"));
    }

    @Test
    public void memberQuitsGroupButOwnerCannot() {
        GroupListActivity groups = groupList(home("13800000001"), 3);
        ChatSettingActivity owner = groupSetting(groups, "装修交流群");
        waitName(owner, R.id.txt_acs_groupName, "装修交流群");
        owner.findViewById(R.id.btn_acs_exitAndDelete).performClick();
        // The owner's exit click only shows this toast and leaves the page open.
        assertEquals("您是群主，不能退出删除群.", ShadowToast.getTextOfLatestToast());

        ChatSettingActivity member = groupSetting(groups, "设计师交流群");
        waitName(member, R.id.txt_acs_groupName, "设计师交流群");
        member.findViewById(R.id.btn_acs_exitAndDelete).performClick();
        waitFor("quit", member::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // The group list drops from three rows to two once the member has left.
        waitFor("list refreshed", () -> ((ListView) groups.findViewById(R.id.lv_gl_listView)).getAdapter().getCount() == 2);
    }
}
