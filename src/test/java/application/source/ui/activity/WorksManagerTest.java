/*
 * Checks a designer's works list: a new work is posted with a title and two album pictures, read
 * back on its detail page and deleted, and posting is refused without a title or without pictures.
 * A separate test puts a 9:5 bitmap into the image cache and checks the detail picture's height
 * follows the container width. `works` opens the list from the Mine tab and waits for the single
 * seeded work.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.fcz.jimi.R;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.HouseApi;
import server.StubServer;

/**
 * 作品：设计师的作品列表、发布（从相册选图上传）、查看、删除。
 */
public class WorksManagerTest extends DeviceTestCase {

    private static WorksManagerActivity works() {
        WorksManagerActivity list = open(home("13800000001", R.id.ll_home_tabhost5), R.id.txt_mm_item_work_manager, WorksManagerActivity.class);
        // Every test starts from exactly one work, so counts below are relative to that.
        waitFor("works", () -> ((ListView) list.findViewById(R.id.lv_awm)).getCount() == 1);
        return list;
    }

    @Test
    public void designerPostsReadsAndDeletesWork() {
        WorksManagerActivity list = works();
        ListView rows = list.findViewById(R.id.lv_awm);
        WorksManagerIssuedActivity issue = open(list, R.id.txt_head_right, WorksManagerIssuedActivity.class);
        runTokenService();
        type(issue, R.id.edit_awmi_title, "幸福里样板间");
        click(issue.findViewById(R.id.gridview_awmi), 0);
        popup("从相册选取");
        // Two album items are picked, which is why the detail page later shows two pictures.
        pick(issue, 0, 1);
        issue.findViewById(R.id.txt_head_right).performClick();
        waitFor("post", issue::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The new work becomes the first row.
        assertEquals(2, rows.getCount());

        click(rows, 0);
        WorksManagerDetailActivity detail = next(list, WorksManagerDetailActivity.class);
        waitFor("work", () -> text(detail, R.id.txt_awmd_title).equals("幸福里样板间"));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_awmd_picContainer)).getChildCount());

        // getView builds a fresh row for position 0 rather than finding the one on screen; its
        // delete action still acts on the adapter's first work.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_action).performClick();
        waitFor("deleted", () -> rows.getCount() == 1);
        // The server must no longer hold a title for the new work's id.
        assertNull(HouseApi.field("works", "workId", "10002", "title"));
    }

    @Test
    public void detailPictureFillsTheWidthAtNineToFive() {
        String image = "drawable://" + R.drawable.welcome_1;
        // Reaches the stub server's static data by reflection and points the first work's image at
        // a bundled drawable; this must happen before works() loads the list.
        JsonObject data = ReflectionHelpers.getStaticField(StubServer.class, "sData");
        data.getAsJsonArray("works").get(0).getAsJsonObject().addProperty("image", image);
        WorksManagerActivity list = works();
        // 图片已在内存缓存里（别处看过），加载完成在图片加进页面之前就回来
        DisplayMetrics screen = list.getResources().getDisplayMetrics();
        // The key uses the image address and the screen size, matching the size the detail page
        // loads at, so the lookup hits the cache; the 90×50 bitmap has the 9:5 shape.
        ImageLoader.getInstance().getMemoryCache().put(MemoryCacheUtils.generateKey(image, new ImageSize(screen.widthPixels, screen.heightPixels)),
                Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888));
        click(list.findViewById(R.id.lv_awm), 0);
        WorksManagerDetailActivity detail = next(list, WorksManagerDetailActivity.class);
        LinearLayout pictures = detail.findViewById(R.id.ll_awmd_picContainer);
        waitFor("the picture", () -> pictures.getChildCount() == 1 && pictures.getChildAt(0).getLayoutParams().height > 0);
        // Height is width / 9 * 5 with integer division; for a width of 480, 480 / 9 = 53, and 53
        // * 5 = 265.
        assertEquals(pictures.getWidth() / 9 * 5, pictures.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void postNeedsTitleAndPictures() {
        WorksManagerIssuedActivity issue = open(works(), R.id.txt_head_right, WorksManagerIssuedActivity.class);
        // The title check runs first; the picture check only runs once a title is typed.
        issue.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(issue, R.id.edit_awmi_title, "幸福里样板间");
        issue.findViewById(R.id.txt_head_right).performClick();
        assertEquals("上传点作品吧", ShadowToast.getTextOfLatestToast());
        // One grid cell means only the add-picture cell, so nothing was added.
        assertEquals(1, ((GridView) issue.findViewById(R.id.gridview_awmi)).getCount());
    }
}
