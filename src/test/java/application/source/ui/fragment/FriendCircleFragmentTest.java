/*
 * Exercises the decoration circle feed: paging by an upward drag, praise, comments and replies,
 * the picture gallery, panorama links, posting with a watermark and a picture, deleting,
 * long-press favorites, pull-to-refresh and one user's feed opened from a portrait. openFeed
 * reuses one home screen per test and replaces activity and feed each time it is called. The row
 * helpers scroll a RecyclerView and let it lay out before taking a row, and texts flattens a
 * container's text views so a whole praise or comment list compares as one string.
 */
package application.source.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import application.source.ui.activity.FriendCircleActivity;
import application.source.ui.activity.FriendCircleIssuedActivity;
import application.source.ui.activity.DeviceTestCase;
import application.source.ui.activity.NewUserInfoCommonActivity2;
import application.source.ui.activity.VRWebActivity;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.ui.activity.WaterMarkSettingActivity;

import cn.fcz.jimi.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 装修圈（发现 → 装修圈）：分页、赞、评论、图片、全景链接、发布（水印与上传）、删除、长按收藏、某人的装修圈。
 */
public class FriendCircleFragmentTest extends DeviceTestCase {

    /**
     * Kept between openFeed calls in one test, so reopening the feed goes through the same home
     * screen without a new login.
     */
    Activity home;
    FriendCircleActivity activity;
    /**
     * The fragment whose dataList the tests read directly for page sizes and post contents.
     */
    FriendCircleFragment feed;

    /** 设计师小李从发现页打开装修圈，等第一页 */
    void openFeed() {
        if (home == null) {
            home = home("13800000001", R.id.ll_home_tabhost4);
        }
        activity = open(home, R.id.mimetitle_goDecorationCircle, FriendCircleActivity.class);
        feed = (FriendCircleFragment) activity.getSupportFragmentManager().findFragmentByTag("FriendCircleFragment");
        // The first page holds ten posts.
        waitFor("first page", () -> feed.dataList.size() == 10);
    }

    /** 列表第 pos 行（滚到它并排好版） */
    View row(int pos) {
        return row(activity.findViewById(R.id.lv_fdc_listView), pos);
    }

    static View row(RecyclerView list, int pos) {
        // scrollToPosition only requests a scroll; idling the main looper for 100 ms lets layout
        // run, otherwise findViewHolderForAdapterPosition returns null and .itemView throws.
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Appends the text of each direct TextView child followed by '|', skipping other views; two
     * praise names give " 工长小陈,| 设计师小李|", and an empty group gives "".
     */
    static String texts(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                sb.append(((TextView) group.getChildAt(i)).getText()).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void pagesPraisesCommentsAndOpensPictures() {
        openFeed();
        assertEquals("软装进场，离入住不远了", feed.dataList.get(0).getContent());
        // Position 10 lies past the ten posts, so the list is scrolled to its end before the drag.
        row(10);
        RecyclerView list = activity.findViewById(R.id.lv_fdc_listView);
        long t = SystemClock.uptimeMillis();
        // Down at y=300, moves at 200 and 100, up at 0; event times are t, t+100, t+200 and t+300,
        // so this is an upward drag lasting 300 ms that asks for the next page.
        for (int y = 300; y >= 0; y -= 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, y == 300 ? MotionEvent.ACTION_DOWN : y == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The second page adds one post.
        waitFor("second page", () -> feed.dataList.size() == 11);

        row(0).findViewById(R.id.rl_ifc_nice).performClick();
        waitFor("praised", () -> texts(row(0).findViewById(R.id.ll_ifc_praiseContainer)).equals(" 工长小陈,| 设计师小李|"));
        // A second tap on the same button withdraws the praise.
        row(0).findViewById(R.id.rl_ifc_nice).performClick();
        waitFor("praise cancelled", () -> texts(row(0).findViewById(R.id.ll_ifc_praiseContainer)).equals(" 工长小陈|"));

        row(0).findViewById(R.id.rl_ifc_talk).performClick();
        type(activity, R.id.edit_pi_input, "很漂亮");
        activity.findViewById(R.id.btn_pi_send).performClick();
        waitFor("commented", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup talks = row(0).findViewById(R.id.ll_ifc_talksContainer);
        assertEquals("装友小王: 好温馨|设计师小李: 很漂亮|", texts(talks));
        TextView mine = (TextView) talks.getChildAt(1);
        ((Spanned) mine.getText()).getSpans(6, 7, ClickableSpan.class)[0].onClick(mine);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor("comment deleted", () -> texts((ViewGroup) row(0).findViewById(R.id.ll_ifc_talksContainer)).equals("装友小王: 好温馨|"));

        ((ViewGroup) ((ViewGroup) row(0).findViewById(R.id.ll_ifc_gridView)).getChildAt(0)).getChildAt(1).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets every picture address of the post as one comma-joined string with a
        // trailing comma.
        assertEquals("http://appserver.example/upload/fc-50011-1.jpg,http://appserver.example/upload/fc-50011-2.jpg,",
                gallery.getStringExtra("String_images"));
        assertEquals(1, gallery.getIntExtra("int_index", -1));
    }

    @Test
    public void aReplyToACommentStaysUnderItsPostAndAPostCommentRepliesToNoOne() {
        openFeed();
        TextView theirs = (TextView) ((ViewGroup) row(0).findViewById(R.id.ll_ifc_talksContainer)).getChildAt(0);
        ((Spanned) theirs.getText()).getSpans(6, 7, ClickableSpan.class)[0].onClick(theirs);
        row(1).findViewById(R.id.rl_ifc_talk).performClick();
        type(activity, R.id.edit_pi_input, "好看");
        activity.findViewById(R.id.btn_pi_send).performClick();
        waitFor("commented", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(row(1).findViewById(R.id.ll_ifc_talksContainer)).endsWith("设计师小李: 好看|"));

        theirs = (TextView) ((ViewGroup) row(0).findViewById(R.id.ll_ifc_talksContainer)).getChildAt(0);
        ((Spanned) theirs.getText()).getSpans(6, 7, ClickableSpan.class)[0].onClick(theirs);
        type(activity, R.id.edit_pi_input, "谢谢");
        activity.findViewById(R.id.btn_pi_send).performClick();
        waitFor("replied", () -> texts(row(0).findViewById(R.id.ll_ifc_talksContainer)).equals("装友小王: 好温馨|设计师小李回复装友小王: 谢谢|"));
        // The reply stays under row 0 and row 1 keeps its plain comment.
        assertTrue(texts(row(1).findViewById(R.id.ll_ifc_talksContainer)).endsWith("设计师小李: 好看|"));
    }

    @Test
    public void panoramaLinkOfAPostOpensThePanorama() {
        openFeed();
        // Row 9, the last post of the first page, carries a panorama link.
        TextView link = row(9).findViewById(R.id.txt_vrLink);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        assertEquals("http://vr.homedecor.example/pano/1.html", next(activity, VRWebActivity.class).getIntent().getStringExtra("string_url"));
    }

    @Test
    public void postsWithWatermarkAndUploadThenDeletes() {
        openFeed();
        FriendCircleIssuedActivity issued = open(activity, R.id.img_head_right, FriendCircleIssuedActivity.class);
        type(issued, R.id.edit_afci_content, "新家开工");
        click((GridView) issued.findViewById(R.id.gridview_afci), 0);
        pick(issued, 0);

        issued.findViewById(R.id.txt_afci_watermark).performClick();
        // peek leaves the intent queued so next can still start the screen from it, and the same
        // intent is needed for receiveResult.
        Intent markIntent = shadowOf(issued).peekNextStartedActivity();
        WaterMarkSettingActivity mark = next(issued, WaterMarkSettingActivity.class);
        mark.findViewById(R.id.tv_search_public).performClick();
        shadowOf(issued).receiveResult(markIntent, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        // With no text or location chosen, the watermark label is only the shown time.
        assertEquals(text(mark, R.id.tv_time_show), text(issued, R.id.txt_afci_watermark));

        issued.findViewById(R.id.txt_head_right).performClick();
        // The post appears at the top of the list before the server confirms it.
        waitFor("shown at once", () -> "新家开工".equals(feed.dataList.get(0).getContent()));
        waitFor("saved", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening loads the feed from the server, proving the post and its uploaded picture were
        // saved.
        openFeed();
        assertEquals("新家开工", feed.dataList.get(0).getContent());
        assertTrue(feed.dataList.get(0).getImgSmall().contains("-FriendCirclePic-index0"));
        row(0).findViewById(R.id.txt_ifc_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete, the first post of the seeded feed is at the top again, and that post
        // shows no delete action.
        assertEquals("软装进场，离入住不远了", feed.dataList.get(0).getContent());
        assertEquals(View.GONE, row(0).findViewById(R.id.txt_ifc_delete).getVisibility());
    }

    @Test
    public void longPressCollectsThroughTheItemListenerAndRefreshReplacesTheList() throws Exception {
        openFeed();
        // Long-pressing the same row twice first favorites and then unfavorites it.
        for (String action : new String[]{"收藏", "取消收藏"}) {
            row(1).performLongClick();
            popup(action);
            waitFor(action, () -> (action + "成功").equals(ShadowToast.getTextOfLatestToast()));
        }
        // Marks the first post so a refresh that replaces the list can be told from one that
        // leaves it.
        feed.dataList.get(0).setContent("旧");
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection, so the refresh runs without a swipe gesture; this depends on that field's
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_container))).onRefresh();
        waitFor("refreshed", () -> feed.dataList.size() > 0 && !"旧".equals(feed.dataList.get(0).getContent()));
        // An extra second of idling lets any further page load land, so exactly 10 shows the list
        // was replaced, not appended to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(10, feed.dataList.size());
    }

    @Test
    public void oneUsersFeedOpensFromAPortrait() {
        openFeed();
        row(0).findViewById(R.id.img_ifc_portrait).performClick();
        NewUserInfoCommonActivity2 user = next(activity, NewUserInfoCommonActivity2.class);
        // The user's list may not exist until its fragment is attached, hence the null check
        // before reading the adapter.
        waitFor("user feed", () -> user.findViewById(R.id.lv_fdc_listView) != null
                && ((RecyclerView) user.findViewById(R.id.lv_fdc_listView)).getAdapter().getItemCount() == 4);
        RecyclerView list = user.findViewById(R.id.lv_fdc_listView);
        assertEquals("北欧风还是新中式？纠结中", ((TextView) row(list, 1).findViewById(R.id.txt_ifc_content)).getText().toString());
        // Praising in this list updates the row in place, just as in the main feed.
        row(list, 0).findViewById(R.id.rl_ifc_nice).performClick();
        waitFor("praised", () -> texts(row(list, 0).findViewById(R.id.ll_ifc_praiseContainer)).equals(" 工长小陈,| 设计师小李|"));
    }
}
