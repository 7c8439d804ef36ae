/*
 * Tests choosing photos from the device album through ImageFolderActivity and ImageGridActivity.
 * These are opened from the works publish page and from the house-plan cells of the house edit
 * page. album() walks from the add cell through the "from album" popup into the first bucket's
 * grid. The tests check selection counts, deleting in the preview, keeping earlier picks selected
 * when the grid reopens, the int_max_number limit, and saving a doodled picture into an album
 * bucket.
 */
package application.source.module.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.module.photo.bean.ImageBucket;
import application.source.module.photo.editer.GraffitiActivity;
import application.source.module.photo.utils.AlbumHelper;
import application.source.ui.activity.HouseInfoListActivity;
import application.source.ui.activity.HouseInfoNewActivity;
import application.source.ui.activity.DeviceTestCase;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.ui.activity.WorksManagerActivity;
import application.source.ui.activity.WorksManagerIssuedActivity;

import cn.fcz.jimi.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 从手机相册选图：相册列表、多选、大图里删除、再次打开时已选的仍选中、张数上限；涂鸦后存入相册。
 */
public class PhotoPickingTest extends DeviceTestCase {

    /** 点 opener 的加图格子（最后一格）→ 从相册选取 → 相册列表只有 Camera(3) → 进入 */
    private static ImageGridActivity album(Activity opener, GridView cells) {
        // The last cell of the opener's grid is the add cell.
        click(cells, cells.getCount() - 1);
        popup("从相册选取");
        ImageFolderActivity folder = next(opener, ImageFolderActivity.class);
        GridView buckets = folder.findViewById(R.id.gridview);
        // In a bucket cell the name TextView is child 1; the first bucket must read Camera(3).
        TextView name = (TextView) ((ViewGroup) buckets.getAdapter().getView(0, null, buckets)).getChildAt(1);
        assertEquals("Camera(3)", name.getText().toString());
        click(buckets, 0);
        return next(folder, ImageGridActivity.class);
    }

    /** 作品发布页（我的 → 作品管理 → 新建）选两张，大图里删一张，再选时留下的那张仍选中 */
    @Test
    public void pickPreviewDropAndPickAgain() {
        WorksManagerActivity works = open(home("13800000001", R.id.ll_home_tabhost5), R.id.txt_mm_item_work_manager, WorksManagerActivity.class);
        WorksManagerIssuedActivity issue = open(works, R.id.txt_head_right, WorksManagerIssuedActivity.class);
        GridView cells = issue.findViewById(R.id.gridview_awmi);
        ImageGridActivity grid = album(issue, cells);
        GridView images = grid.findViewById(R.id.gridview);
        // Pictures 2 and 0 are picked out of order; the button counts 2.
        click(images, 2);
        click(images, 0);
        assertEquals("完成(2)", text(grid, R.id.bt_ok));
        grid.findViewById(R.id.bt_ok).performClick();
        idle();
        // 3 cells are the 2 picked pictures plus the add cell.
        assertEquals(3, cells.getCount());

        click(cells, 0);
        PhotoActivity photo = next(issue, PhotoActivity.class);
        photo.findViewById(R.id.photo_bt_del).performClick();
        idle();
        // After one deletion in the preview, 2 cells remain: 1 picture plus the add cell.
        assertEquals(2, cells.getCount());

        grid = album(issue, cells);
        // Only one new picture is clicked, yet the button shows 2, so the picture kept from before
        // is already selected.
        click(grid.findViewById(R.id.gridview), 1);
        assertEquals("完成(2)", text(grid, R.id.bt_ok));
        grid.findViewById(R.id.bt_ok).performClick();
        idle();
        assertEquals(3, cells.getCount());
    }

    /** 选三张，大图里删第二张后显示第一张，再删去的是显示的这张 */
    @Test
    public void previewDeletesThePictureItShows() {
        WorksManagerActivity works = open(home("13800000001", R.id.ll_home_tabhost5), R.id.txt_mm_item_work_manager, WorksManagerActivity.class);
        WorksManagerIssuedActivity issue = open(works, R.id.txt_head_right, WorksManagerIssuedActivity.class);
        GridView cells = issue.findViewById(R.id.gridview_awmi);
        ImageGridActivity grid = album(issue, cells);
        for (int i = 0; i < 3; i++) {
            click(grid.findViewById(R.id.gridview), i);
        }
        grid.findViewById(R.id.bt_ok).performClick();
        idle();
        // Reads the page's own paths list; the check at the end relies on it being the same live
        // list the page keeps changing.
        List<String> paths = ReflectionHelpers.getField(issue, "paths");
        String third = paths.get(2);

        // Cell 1 shows the second picture. The first delete removes it and the preview moves to
        // the first picture, which the second delete removes, leaving only the third path.
        click(cells, 1);
        PhotoActivity photo = next(issue, PhotoActivity.class);
        photo.findViewById(R.id.photo_bt_del).performClick();
        photo.findViewById(R.id.photo_bt_del).performClick();
        idle();
        assertEquals("[" + third + "]", paths.toString());
    }

    /** 户型图最多 4 张：已有 3 张时只能再选 1 张 */
    @Test
    public void gridRefusesMoreThanTheRoomLeft() {
        ImageFolderActivity folder = Robolectric.buildActivity(ImageFolderActivity.class,
                new Intent().putExtra("int_max_number", 1)).setup().get();
        click(folder.findViewById(R.id.gridview), 0);
        ImageGridActivity grid = next(folder, ImageGridActivity.class);
        GridView images = grid.findViewById(R.id.gridview);
        click(images, 0);
        // The second pick is refused with the limit toast, and the count stays at 1.
        click(images, 1);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1)", text(grid, R.id.bt_ok));
    }

    /** 户型编辑页里点本地户型图 → 大图 → 编辑：涂一笔后保存，新图出现在相册 app_jimi 里 */
    @Test
    public void graffitiSavesIntoAlbum() {
        HouseInfoListActivity houses = open(home("13800000000", R.id.ll_home_tabhost4), R.id.minetitle_houseInfo, HouseInfoListActivity.class);
        // The house list loads asynchronously and must show 4 entries before row 1 is opened.
        waitFor("houses", () -> ((ListView) houses.findViewById(R.id.lv_ahi_listView)).getCount() == 4);
        click(houses.findViewById(R.id.lv_ahi_listView), 1);
        HouseInfoNewActivity edit = next(houses, HouseInfoNewActivity.class);
        GridView plans = edit.findViewById(R.id.gv_ahin_plan);
        click(plans, 0);
        popup("从相册选取");
        // The first tap on the empty plan cell adds a picture; the second tap on the same cell
        // then opens it in the gallery.
        pick(edit, 0);
        click(plans, 0);
        ViewPagerGalleryActivity gallery = next(edit, ViewPagerGalleryActivity.class);
        gallery.findViewById(R.id.tv_photo_edit).performClick();
        GraffitiActivity graffiti = next(gallery, GraffitiActivity.class);
        // The graffiti screen shows a dialog while the picture loads; drawing before it closes
        // would hit an unloaded board.
        waitFor("picture loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        View board = graffiti.findViewById(R.id.graffiti_view);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // x is 5 plus the action code (DOWN 0, MOVE 2, UP 1 give x 5, 7, 6), so the stroke
            // moves and leaves a mark.
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5 + action, 5, 0));
        }
        graffiti.findViewById(R.id.txt_head_right).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        boolean saved = false;
        // The album is rescanned with getImagesBucketList(true); the save counts only if a bucket
        // named app_jimi holds exactly one image.
        for (ImageBucket bucket : AlbumHelper.getHelper().getImagesBucketList(true)) {
            saved |= bucket.bucketName.equals("app_jimi") && bucket.count == 1;
        }
        assertTrue(saved);
    }
}
