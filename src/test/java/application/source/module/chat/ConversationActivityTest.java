/*
 * Drives ConversationActivity and its conversation fragment: fragment returns the fragment's view,
 * and send clicks its "发送" button. The tests exchange text in a private chat and watch the chat
 * list follow, open a private chat from a rong URI under a Turkish default locale, and check that
 * site groups offer album and template entries when the data_store preference msg_template is "1".
 * The template tests pick the first template from the popup grid and read it from the dialog's
 * EditText; the last one confirms it into the input box, sends it, then sends an album image.
 */
package application.source.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.module.chat.activity.PhotoActivity;
import application.source.module.home.activity.HomeActivity;
import application.ui.SplashActivity;

import cn.fcz.jimi.R;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 聊天界面：发文字和图片，开着时收到的消息随即显示；工地群里用模板（有模板权限的从业者；工长小陈的权限由启动页从后台读到）。
 */
public class ConversationActivityTest extends ChatTestCase {

    static View fragment(ConversationActivity chat) {
        // The input, send button and message list are all searched under the root view of the
        // fragment in R.id.conversation.
        return chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
    }

    static void send(ConversationActivity chat) {
        view(fragment(chat), Button.class, "发送").performClick();
    }

    @Test
    public void sendsTextShowsWhatArrivesAndTheListShowsIt() {
        HomeActivity home = home("13800000001");
        receive("10000", Conversation.ConversationType.PRIVATE, "10000", "在吗");
        ListView list = chatTab(home);
        waitFor("row", () -> list.getAdapter().getCount() == 1);
        click(list, 0);
        ConversationActivity chat = open(home, ConversationActivity.class);
        view(fragment(chat), EditText.class, null).setText("在的");
        send(chat);
        ListView messages = view(fragment(chat), ListView.class, null);
        // Two messages: the received "在吗" at index 0 and the one just sent at 1.
        assertEquals(2, messages.getAdapter().getCount());
        assertNotNull(view(row(messages, 1), TextView.class, "在的"));
        // The chat list keeps a single row, now showing the latest content "在的".
        waitFor("latest message in the list", () -> list.getAdapter().getCount() == 1
                && "在的".equals(((TextView) row(list, 0).findViewById(R.id.txt_iccl_content)).getText().toString()));
        receive("10000", Conversation.ConversationType.PRIVATE, "10000", "好的");
        // A message arriving while the page is open joins the list at once, making three.
        assertEquals(3, messages.getAdapter().getCount());
        assertNotNull(view(row(messages, 2), TextView.class, "好的"));
    }

    /** 融云打开单聊的地址是 .../conversation/private；土耳其语的手机上照样打开 */
    @Test
    public void privateChatOpensOnATurkishPhone() {
        Locale locale = Locale.getDefault();
        // Under Turkish rules "I" and "i" do not case-map as in English, so this checks that the
        // "private" path in the URI still opens the chat.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            home("13800000001");
            Uri uri = Uri.parse("rong://cn.fcz.jimi/conversation/private?targetId=10000&title=装友小王");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
            // The title shown is the URI's title parameter.
            assertEquals("装友小王", ((TextView) chat.findViewById(R.id.txt_head_middle)).getText().toString());
            assertNotNull(view(fragment(chat), Button.class, "发送"));
        } finally {
            // Restoring in finally keeps the Turkish locale from reaching later tests, even on
            // failure.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void groupOpenedFromTheListOffersAlbumAndTemplate() {
        // The permission is written before home is built, so the conversation page opened later
        // sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("data_store", Context.MODE_PRIVATE).edit().putString("msg_template", "1").commit();
        HomeActivity home = home("13800000001");
        receive("10004", Conversation.ConversationType.GROUP, "20002", "明天验收");
        ListView list = chatTab(home);
        waitFor("row", () -> list.getAdapter().getCount() == 1);
        click(list, 0);
        View chat = fragment(open(home, ConversationActivity.class));
        assertNotNull(view(chat, TextView.class, "相册"));
        // Both entries are present when the group is reached from the chat list.
        assertNotNull(view(chat, TextView.class, home.getString(R.string.add_template)));
    }

    @Test
    public void siteMemberGrantedAtStartPicksTemplate() {
        logIn("13800000004");
        // No preference is set here: the splash page reads this account's template permission from
        // the server before opening home.
        HomeActivity home = open(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        ConversationActivity chat = groupChat(groupList(home, 2), "阳光花园工地群");
        view(fragment(chat), TextView.class, chat.getString(R.string.add_template)).performClick();
        waitFor("template popup", () -> shadowOf(chat.getApplication()).getLatestPopupWindow() != null);
        GridView items = (GridView) shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        // Clicks the first template by position 0 without a row view.
        items.performItemClick(null, 0, 0);
        waitFor("template editor", () -> view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null) != null);
        // The first template is three labelled lines separated by "\n".
        assertEquals("今日完成：\n明日计划：\n需业主配合：",
                view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).getText().toString());
    }

    @Test
    public void siteGroupFillsTemplateAndSendsAlbumImage() {
        HomeActivity home = home("13800000001");
        // 有模板权限（启动页从后台的 access 读到 msgTemplate 时写下）
        home.getSharedPreferences("data_store", Context.MODE_PRIVATE).edit().putString("msg_template", "1").commit();
        ConversationActivity chat = groupChat(groupList(home, 3), "阳光花园工地群");

        view(fragment(chat), TextView.class, chat.getString(R.string.add_template)).performClick();
        waitFor("template popup", () -> shadowOf(chat.getApplication()).getLatestPopupWindow() != null);
        GridView items = (GridView) shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        items.performItemClick(null, 0, 0);
        waitFor("template editor", () -> view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null) != null);
        String template = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).getText().toString();
        // confirm presses the positive button and idles, which copies the template into the input
        // box.
        confirm();
        assertEquals(template, view(fragment(chat), EditText.class, null).getText().toString());
        send(chat);

        view(fragment(chat), TextView.class, "相册").performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The gallery answer carries a file URI; the image message becomes row 1, after the
        // template text.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/room.jpg")));
        ListView messages = view(fragment(chat), ListView.class, null);
        assertEquals(2, messages.getAdapter().getCount());
        click(messages, 1);
        // Tapping the image row opens PhotoActivity with the same URI in extra "photo".
        assertEquals(Uri.parse("file:///sdcard/DCIM/room.jpg"), open(chat, PhotoActivity.class).getIntent().getParcelableExtra("photo"));
    }
}
