package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.HouseApi;

/**
 * 作品：设计师的作品列表、发布（从相册选图上传）、查看、删除。
 */
public class WorksManagerTest extends DeviceTestCase {

    private static WorksManagerActivity works() {
        WorksManagerActivity list = open(home("13800000001", R.id.ll_home_tabhost5), R.id.txt_mm_item_work_manager, WorksManagerActivity.class);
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
        pick(issue, 0, 1);
        issue.findViewById(R.id.txt_head_right).performClick();
        waitFor("post", issue::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getCount());

        click(rows, 0);
        WorksManagerDetailActivity detail = next(list, WorksManagerDetailActivity.class);
        waitFor("work", () -> text(detail, R.id.txt_awmd_title).equals("幸福里样板间"));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_awmd_picContainer)).getChildCount());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_action).performClick();
        waitFor("deleted", () -> rows.getCount() == 1);
        assertNull(HouseApi.field("works", "workId", "10002", "title"));
    }

    @Test
    public void postNeedsTitleAndPictures() {
        WorksManagerIssuedActivity issue = open(works(), R.id.txt_head_right, WorksManagerIssuedActivity.class);
        issue.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(issue, R.id.edit_awmi_title, "幸福里样板间");
        issue.findViewById(R.id.txt_head_right).performClick();
        assertEquals("上传点作品吧", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((GridView) issue.findViewById(R.id.gridview_awmi)).getCount());
    }
}
