/*
 * Base class for chat tests. Before each test it rebinds RongCloudEvent to the new application;
 * home logs an account in and builds HomeActivity. Navigation steps open the chat tab, the "+"
 * menu, the group list, a group chat and its settings, each clicking a view and then calling open,
 * which polls the starting activity and builds the page it started. receive injects a message into
 * RongIMClient as if another user sent it, and position, row, view and click read and drive lists
 * and view trees.
 */
package application.source.module.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import application.AppTestCase;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

/**
 * 聊天测试的共用步骤：登录进首页、对方发来消息、打开点击后启动的界面。
 */
public abstract class ChatTestCase extends AppTestCase {

    /** RongCloudEvent 与 EventBus 是进程内单例，而每个测试是新的 App：换上这次的 App（订阅者由 AppTestCase 清空） */
    @Before
    public void newProcess() throws Exception {
        // Clearing the static instance by reflection makes init create one bound to this test's
        // application instead of keeping the previous test's.
        Field instance = RongCloudEvent.class.getDeclaredField("mRongCloudInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        RongCloudEvent.init(RuntimeEnvironment.getApplication());
    }

    protected static HomeActivity home(String account) {
        // HomeActivity is built from the intent logIn returns.
        return Robolectric.buildActivity(HomeActivity.class, logIn(account)).setup().get();
    }

    /** 首页的聊天标签（会话列表） */
    protected static ListView chatTab(HomeActivity home) {
        home.findViewById(R.id.ll_home_tabhost1).performClick();
        // The list belongs to the tab's content, so its id only resolves once the tab has been
        // shown.
        waitFor("chat tab", () -> home.findViewById(R.id.lv_fccl_listView) != null);
        return (ListView) home.findViewById(R.id.lv_fccl_listView);
    }

    /** 聊天标签右上角“+”弹出菜单里的一项 */
    protected static HomeActivity plus(HomeActivity home, int item) {
        chatTab(home);
        home.findViewById(R.id.img_fcml_headRight).performClick();
        // The "+" menu is the application's latest popup window; item is a view id inside it.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return home;
    }

    /** 通讯录标签的“群聊”打开的群列表，等它列出 count 个群 */
    protected static GroupListActivity groupList(HomeActivity home, int count) {
        home.findViewById(R.id.ll_home_tabhost2).performClick();
        // The contacts tab's group entry is found by its tag "-2" once that tab has built its
        // rows.
        waitFor("群聊 row", () -> home.getWindow().getDecorView().findViewWithTag("-2") != null);
        home.getWindow().getDecorView().findViewWithTag("-2").performClick();
        GroupListActivity groups = open(home, GroupListActivity.class);
        // Waiting for exactly count rows keeps callers from choosing a group before the list has
        // loaded.
        waitFor("groups", () -> ((ListView) groups.findViewById(R.id.lv_gl_listView)).getAdapter().getCount() == count);
        return groups;
    }

    /** 从群列表打开群 name 的聊天 */
    protected static ConversationActivity groupChat(GroupListActivity groups, String name) {
        ListView list = (ListView) groups.findViewById(R.id.lv_gl_listView);
        // position gives -1 for an absent name, so name must already be listed.
        click(list, position(list, R.id.txt_igl_groupName, name));
        return open(groups, ConversationActivity.class);
    }

    /** 群聊右上角进聊天设置 */
    protected static ChatSettingActivity groupSetting(GroupListActivity groups, String name) {
        ConversationActivity chat = groupChat(groups, name);
        chat.findViewById(R.id.img_head_right).performClick();
        return open(chat, ChatSettingActivity.class);
    }

    /** from 发来一条文字（私聊时 targetId 即 from） */
    protected static void receive(String from, Conversation.ConversationType type, String targetId, String text) {
        // The sender is set separately because in a group it differs from targetId.
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        message.setSenderUserId(from);
        RongIMClient.getInstance().receiveMessage(message);
    }

    /** 等 from 启动 cls（会话界面由 rong:// 隐式打开），跳过别的界面，建起它 */
    protected static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            // Each poll consumes one started intent, so intents for other pages are dropped until
            // one matches.
            next[0] = shadowOf(from).getNextStartedActivity();
            // An implicit intent has no component; the conversation page opens through a rong:
            // URI, so any rong intent counts as a match for cls.
            return next[0] != null && (next[0].getComponent() == null ? "rong".equals(next[0].getScheme())
                    : cls.getName().equals(next[0].getComponent().getClassName()));
        });
        // Building from the matching intent gives the page the extras and data the app sent.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** 列表中 id 为 textId 的文字等于 text 的行，没有为 -1 */
    protected static int position(ListView list, int textId, String text) {
        // Rows without a textId view are skipped instead of failing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView v = (TextView) row(list, i).findViewById(textId);
            if (v != null && v.getText().toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** 后台里让 others 成为 uid 的好友（对方申请、uid 同意），如同在别的设备上操作 */
    protected static void befriend(String uid, String... others) throws Exception {
        for (String other : others) {
            // Two stub-server requests, the other's friend request and then uid's acceptance; each
            // stream is opened only to send its request and closed at once.
            new URL("http://appserver.example/app.php?method=addFriend&uid=" + other + "&friendId=" + uid).openStream().close();
            new URL("http://appserver.example/app.php?method=acceptFriend&uid=" + uid + "&friendId=" + other).openStream().close();
        }
    }

    protected static void click(ListView list, int position) {
        // The click runs through the list's item listener with a freshly built row and id 0.
        list.performItemClick(row(list, position), position, 0);
    }

    /** 最新的（support）对话框里点肯定按钮 */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the button handler finish before the caller
        // checks.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View row(ListView list, int position) {
        // With no view to recycle the adapter builds a new row, not the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** root 下第一个 cls 类的视图；text 不为 null 时还须是这段文字的 TextView */
    protected static <V extends View> V view(View root, Class<V> cls, String text) {
        // Depth-first with root checked first; when text is given the candidate is cast to
        // TextView, so cls must then be a TextView type.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        // Non-group views fail the loop condition at once and fall through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = view(((ViewGroup) root).getChildAt(i), cls, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
