/*
 * Tests the user home page NewUserInfoCommonActivity2 for several kinds of viewer and owner.
 * page() opens it as the contact list would, using a uid and a type, and loaded() waits until the
 * nickname arrives. tabs() and shown() read the tab titles and view visibility, and more() runs
 * one item of the header menu through its confirmation. The tests cover the user's own page, a
 * friend's page, a stranger's page, and pages of other user types. They also cover retrying a page
 * of works that failed to load and reloading the feed after the activity is recreated.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import application.ProfileTestCase;
import application.source.manager.UserManager;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 用户主页：头部与按身份分的标签页，作品的分页，自己的"更多"（发布），好友的"更多"（授权、删除好友），加好友，发消息，关注自媒体。
 */
public class NewUserInfoCommonActivity2Test extends ProfileTestCase {

    /** 像通讯录那样打开某人的主页，等资料到达 */
    static NewUserInfoCommonActivity2 page(String uid, int type) {
        // The uid goes in the String_id extra, and type selects the class that jumpUserInfo
        // returns for the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserManager.jumpUserInfo(type)).putExtra("String_id", uid);
        return loaded(Robolectric.buildActivity(NewUserInfoCommonActivity2.class, intent).setup().get());
    }

    static NewUserInfoCommonActivity2 loaded(NewUserInfoCommonActivity2 page) {
        // A non-empty nickname is the signal that the profile request has answered.
        waitFor("资料", () -> !text(page, R.id.txt_aui_nickname).isEmpty());
        return page;
    }

    /**
     * Joins the tab titles with single spaces and trims the trailing one, for example "作品 装修圈"; it
     * gives an empty string when there are no tabs.
     */
    static String tabs(NewUserInfoCommonActivity2 page) {
        TabLayout tabs = page.findViewById(R.id.tabs);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            s.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return s.toString().trim();
    }

    static int shown(NewUserInfoCommonActivity2 page, int id) {
        return page.findViewById(id).getVisibility();
    }

    /** 点"更多"里的一项，再在确认框里点"继续"，等到提示 */
    static void more(NewUserInfoCommonActivity2 page, String item, String toast) {
        page.findViewById(R.id.txt_head_right).performClick();
        popupClick(item);
        popupClick("继续");
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownPageHasWorksAndFeedTabsAndPostMenu() {
        NewUserInfoCommonActivity2 own = loaded(open(NewUserInfoCommonActivity2.class, click(mine("13800000001"), R.id.txt_mm_item_myphoto)));
        assertEquals("设计师小李", text(own, R.id.txt_aui_nickname));
        assertEquals("设计师", text(own, R.id.txt_aui_typename));
        assertEquals("作品 装修圈", tabs(own));
        // The bottom action bar is hidden on the user's own page.
        assertEquals(View.GONE, shown(own, R.id.ll_aui_bottom));
        own.findViewById(R.id.txt_head_right).performClick();
        popupClick("发装修圈");
        open(FriendCircleIssuedActivity.class, shadowOf(own).getNextStartedActivity());
    }

    @Test
    public void worksAskAgainForAPageThatFailedToLoad() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten works are saved for user 10001 through the API before the page is opened.
            post("http://appserver.example/api.php?method=saveWorks", "uid=10001&title=作品" + i + "&images=w" + i + ".jpg");
        }
        NewUserInfoCommonActivity2 own = loaded(open(NewUserInfoCommonActivity2.class, click(mine("13800000001"), R.id.txt_mm_item_myphoto)));
        RecyclerView works = own.findViewById(R.id.recyclerView_works);
        // The first page shows 11 adapter items.
        waitFor("第 1 页", () -> works.getAdapter().getItemCount() == 11);
        // The load-more listener is read from the adapter's config by reflection, so loading more
        // can be triggered without scrolling.
        RecyclerViewConfigAdapter.RecyclerViewListener more = ReflectionHelpers.getField(ReflectionHelpers.getField(works.getAdapter(), "config"), "onRecyclerClickListener");
        // 断网时上拉，第 2 页没取到；网络回来后再上拉，取的还是第 2 页
        String port = System.getProperty("http.proxyPort");
        // Proxy port 1 makes the next page request fail; the saved value is restored after the
        // failure has been logged.
        System.setProperty("http.proxyPort", "1");
        more.onLoadingMore();
        // The log line under this tag marks that the failed request has finished.
        waitFor("the failed page", () -> ShadowLog.getLogsForTag("UserinfoWorksFragment").stream().anyMatch(l -> l.msg.startsWith("请求接口")));
        System.setProperty("http.proxyPort", port);
        more.onLoadingMore();
        // Waits for either more items or the no-more toast; requiring 12 then shows that the retry
        // fetched the page that failed instead of giving up.
        waitFor("the next answer", () -> works.getAdapter().getItemCount() > 11 || "已无更多内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, works.getAdapter().getItemCount());
    }

    @Test
    public void friendPageAuthorisesAndDeletesTheFriend() {
        logIn("13800000001");
        // User 10000 is a friend of 10001, so the page hides the add-friend button and shows the
        // message and more actions.
        NewUserInfoCommonActivity2 friend = page("10000", 0);
        assertEquals("装修圈", tabs(friend));
        assertEquals(View.GONE, shown(friend, R.id.btn_aui_addFriend));
        Intent chat = click(friend, R.id.btn_aui_sendMessage);
        // The send-message click starts an intent whose URI points at the private conversation
        // with 10000.
        assertTrue(chat.getData().toString(), chat.getData().toString().contains("conversation/private?targetId=10000"));

        // Grants and then withdraws access to the house layout, each confirmed by its own toast.
        more(friend, "户型资料授权", "授权成功");
        more(friend, "取消户型资料授权", "取消授权成功");
        friend.findViewById(R.id.txt_head_right).performClick();
        popupClick("解除好友关系");
        popupClick("继续");
        // Removing the friend closes the page; when the page is reopened, it shows add friend
        // instead of send message.
        waitFor("删除好友后关闭", friend::isFinishing);
        NewUserInfoCommonActivity2 again = page("10000", 0);
        assertEquals(View.GONE, shown(again, R.id.btn_aui_sendMessage));
        assertEquals(View.VISIBLE, shown(again, R.id.btn_aui_addFriend));
    }

    /** 不是好友的装友：右上角没有"更多"，点它不弹菜单 */
    @Test
    public void strangerPageHasNoMoreMenu() {
        logIn("13800000002");
        NewUserInfoCommonActivity2 stranger = page("10000", 0);
        // Without a friendship, the header's right text is empty and tapping it opens no popup
        // window.
        assertEquals("", text(stranger, R.id.txt_head_right));
        stranger.findViewById(R.id.txt_head_right).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aFriendsFeedLoadsAgainWhenThePageIsRecreated() {
        logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserInfoCommonActivity2.class).putExtra("String_id", "10000");
        ActivityController<NewUserInfoCommonActivity2> page = Robolectric.buildActivity(NewUserInfoCommonActivity2.class, intent).setup();
        loaded(page.get());
        // After recreation, the feed list view is looked up again on the new activity and must
        // show four items.
        page.recreate();
        waitFor("feed", () -> page.get().findViewById(R.id.lv_fdc_listView) != null
                && ((RecyclerView) page.get().findViewById(R.id.lv_fdc_listView)).getAdapter().getItemCount() == 4);
    }

    @Test
    public void otherTypesShowTheirTabsAndActions() {
        logIn("13800000001");
        // User 10002 opened as type 2 is a stranger here, so add friend sends a request.
        NewUserInfoCommonActivity2 stranger = page("10002", 2);
        stranger.findViewById(R.id.btn_aui_addFriend).performClick();
        waitFor("好友申请", () -> "好友申请已发送，请等待对方同意".equals(ShadowToast.getTextOfLatestToast()));

        // Type 902 shows only the article tab.
        assertEquals("文章", tabs(page("10902", 902)));

        NewUserInfoCommonActivity2 media = page("11000", 1000);
        assertEquals("文章 装修圈", tabs(media));
        assertEquals("", text(media, R.id.txt_head_right));
        media.findViewById(R.id.btn_aui_sendHi).performClick();
        // Following a type-1000 account turns the button into 看文章, adds 更多 to the header, and
        // makes the button open PublicNumberNewsActivity.
        waitFor("关注", () -> "看文章".equals(text(media, R.id.btn_aui_sendHi)));
        assertEquals("更多", text(media, R.id.txt_head_right));
        assertEquals(PublicNumberNewsActivity.class.getName(), click(media, R.id.btn_aui_sendHi).getComponent().getClassName());
    }
}
