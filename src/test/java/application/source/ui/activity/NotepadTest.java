/*
 * Tests the notepad list, creator and detail pages for user 13800000000. notepads() waits until a
 * list holds its single seeded note; rows() and pictures() read the list and a page's picture
 * grid. The tests create a note with a photo, edit a note and delete it, and check that a
 * pull-to-refresh during a reload does not list a note twice.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;

import application.source.module.photo.activity.PhotoActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import server.HouseApi;

/**
 * 记事本（工地页的记事本按钮打开，不带参数）：新建带图片、修改并删掉一张图片、删除。
 */
public class NotepadTest extends DeviceTestCase {

    private static NotepadListActivity notepads(NotepadListActivity list) {
        // The seeded data holds exactly one note, which every test waits for before acting.
        waitFor("notepads", () -> rows(list).getCount() == 1);
        return list;
    }

    private static ListView rows(NotepadListActivity list) {
        return list.findViewById(R.id.listView);
    }

    /**
     * The creator and the details page both use this grid id, so one helper serves both.
     */
    private static int pictures(Activity a) {
        return ((GridView) a.findViewById(R.id.gv_asfc_gridView)).getCount();
    }

    /** 发现 → 装修进度 → 我的工地 → 记事本 → 添加 */
    @Test
    public void createWithPicture() {
        DecorateProgressListActivity sites = open(home("13800000000", R.id.ll_home_tabhost4), R.id.minetitle_decorateProgress, DecorateProgressListActivity.class);
        ListView siteRows = sites.findViewById(R.id.lv_adpl_listView);
        // More than one row must have loaded, because row 1 is the site that gets opened.
        waitFor("sites", () -> siteRows.getCount() > 1);
        click(siteRows, 1);
        // The notepad is opened from the site page's notepad button.
        NotepadListActivity list = notepads(open(next(sites, DecorateProgressActivity.class), R.id.txt_adpd_notepad, NotepadListActivity.class));
        NotepadCreatorActivity creator = open(list, R.id.txt_head_right, NotepadCreatorActivity.class);
        type(creator, R.id.edit_content, "瓷砖到货");
        click(creator.findViewById(R.id.gv_asfc_gridView), 0);
        popup("从相册选取");
        pick(creator, 0);
        // One picked image makes the creator's grid show two cells, while the details page below
        // shows only one picture.
        assertEquals(2, pictures(creator));
        creator.findViewById(R.id.txt_head_right).performClick();
        waitFor("saved", creator::isFinishing);
        // After the save, the list underneath reloads to two notes.
        waitFor("reload", () -> rows(list).getCount() == 2);

        click(rows(list), 0);
        NotepadDetailsActivity details = next(list, NotepadDetailsActivity.class);
        assertEquals("瓷砖到货", text(details, R.id.txt_content));
        // The details grid has no add cell, so it shows exactly the one saved picture.
        assertEquals(1, pictures(details));
    }

    /** 刷新通知（如新建后）引起的重新加载未回时又下拉刷新：两次加载都回来，每条记事只列一次 */
    @Test
    public void pullDuringReloadListsEachNoteOnce() throws InterruptedException {
        logIn("13800000000");
        NotepadListActivity list = notepads(Robolectric.buildActivity(NotepadListActivity.class).setup().get());
        // Posting the refresh event starts one reload; the refresh callback is then called by
        // reflection while that reload is still in flight.
        EventBus.getDefault().post(true, "notepad_refresh");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.findViewById(R.id.swipe_container), "mListener")).onRefresh();
        waitFor("reload", () -> rows(list).getCount() > 0);
        // The pause and idle let the second load's answer arrive too, so the count of one covers
        // both answers.
        Thread.sleep(300);
        idle();
        assertEquals(1, rows(list).getCount());
    }

    /** 修改时在大图里删掉原有图片、从相册加一张，提交后详情随之更新；删除后列表为空，自动打开新建 */
    @Test
    public void editDropsPictureThenDelete() {
        logIn("13800000000");
        NotepadListActivity list = notepads(Robolectric.buildActivity(NotepadListActivity.class).setup().get());
        click(rows(list), 0);
        NotepadDetailsActivity details = next(list, NotepadDetailsActivity.class);
        NotepadCreatorActivity creator = open(details, R.id.txt_head_right, NotepadCreatorActivity.class);
        assertEquals("水电验收", text(creator, R.id.edit_content));
        click(creator.findViewById(R.id.gv_asfc_gridView), 0);
        // Deleting inside the full-size photo view removes the note's only original picture, so
        // grid cell 0 becomes the add cell for the next click.
        next(creator, PhotoActivity.class).findViewById(R.id.photo_bt_del).performClick();
        idle();
        click(creator.findViewById(R.id.gv_asfc_gridView), 0);
        popup("从相册选取");
        pick(creator, 2);
        type(creator, R.id.edit_content, "水电验收通过");
        creator.findViewById(R.id.txt_head_right).performClick();
        waitFor("saved", creator::isFinishing);
        assertEquals("水电验收通过", text(details, R.id.txt_content));
        assertEquals(1, pictures(details));
        String images = HouseApi.field("notepads", "id", "10001", "images");
        // The stored images hold an uploaded path and no longer include the original n1.jpg.
        assertTrue(images, images.contains("jimiApp/") && !images.contains("n1.jpg"));

        details.findViewById(R.id.txt_head_right2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", details::isFinishing);
        // Once the last note is gone, the list itself starts the creator and is left empty.
        next(list, NotepadCreatorActivity.class);
        assertEquals(0, rows(list).getCount());
    }
}
