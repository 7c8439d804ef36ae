/*
 * Robolectric tests that drive the house-layout screens for user 13800000000. houses() opens the
 * layout list from the fourth home tab and waits until it shows four rows. Each test then works
 * through one path: filling in an unedited row, editing a layout shared with the user from its
 * read-only page, or submitting an incomplete form. After each submit, the tests check the visible
 * screens and the server record that HouseApi.field reads.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.HouseApi;

/**
 * 户型：列表（我的、授权给我的）、第一次填写、查看、编辑户型图。
 */
public class HouseInfoTest extends DeviceTestCase {

    /**
     * Opens the list through the profile entry and blocks until the adapter reports exactly four
     * rows, so callers can index rows 1 and 3 without waiting again.
     */
    private static HouseInfoListActivity houses() {
        HouseInfoListActivity list = open(home("13800000000", R.id.ll_home_tabhost4), R.id.minetitle_houseInfo, HouseInfoListActivity.class);
        ListView rows = list.findViewById(R.id.lv_ahi_listView);
        waitFor("houses", () -> rows.getCount() == 4);
        return list;
    }

    /**
     * Builds a fresh row view from the adapter, so it reads the current data even when the row is
     * off screen.
     */
    private static String address(ListView rows, int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.txt_idpl_address)).getText().toString();
    }

    @Test
    public void ownerFillsInHouseWithPlanFromAlbum() {
        HouseInfoListActivity list = houses();
        ListView rows = list.findViewById(R.id.lv_ahi_listView);
        // Row 1 starts with this placeholder address, which marks it as a layout that has never
        // been filled in.
        assertEquals("该户型资料还未编辑", address(rows, 1));
        click(rows, 1);
        HouseInfoNewActivity edit = next(list, HouseInfoNewActivity.class);
        runTokenService();
        edit.findViewById(R.id.linear_ahin_loction).performClick();
        popup("确定");
        type(edit, R.id.edit_ahin_houseName, "幸福里");
        type(edit, R.id.edit_ahin_area, "89");
        // Typing "2" into all four room fields produces the combined type string checked below:
        // 2室2厅2卫2阳台.
        int[] rooms = {R.id.edit_ahin_hx1, R.id.edit_ahin_hx2, R.id.edit_ahin_hx3, R.id.edit_ahin_hx4};
        for (int room : rooms) {
            type(edit, room, "2");
        }
        type(edit, R.id.edit_ahin_money, "20");
        GridView plans = edit.findViewById(R.id.gv_ahin_plan);
        click(plans, 0);
        popup("从相册选取");
        pick(edit, 0);
        // One picked image gives a count of 2, so the grid holds one more cell than there are
        // chosen pictures.
        assertEquals(2, plans.getCount());

        edit.findViewById(R.id.txt_head_right).performClick();
        waitFor("submit", edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The list under the edit page has reloaded, and row 1 now shows the location the edit
        // page chose.
        assertEquals(text(edit, R.id.txt_ahin_editLocation), address(rows, 1));
        assertEquals("2室2厅2卫2阳台", HouseApi.field("houses", "id", "1", "type"));
        // The stored plan is an uploaded .jpg under the app server path, not a local file path.
        assertTrue(HouseApi.field("houses", "id", "1", "imgBig").matches("http://appserver.example/jimiApp/.*\\.jpg"));
    }

    /** 授权给我的户型打开只读页；编辑时长按删掉原有户型图、从相册加一张，提交后只剩新图，只读页随之更新 */
    @Test
    public void editReplacesPlans() {
        HouseInfoListActivity list = houses();
        click(list.findViewById(R.id.lv_ahi_listView), 3);
        HouseInfoActivity info = next(list, HouseInfoActivity.class);
        waitFor("house", () -> text(info, R.id.txt_ahi_area).equals("120平米"));
        // The shared layout has two plan images before editing.
        assertEquals(2, ((GridView) info.findViewById(R.id.gv_ahi_stylefu)).getCount());

        HouseInfoNewActivity edit = open(info, R.id.txt_head_right, HouseInfoNewActivity.class);
        runTokenService();
        // The edit page opens with the layout's existing values already filled in.
        assertEquals("3", text(edit, R.id.edit_ahin_hx1));
        GridView plans = edit.findViewById(R.id.gv_ahin_plan);
        // The long-press dialog's first item removes plan 0, so grid cell 0 is the add cell again
        // for the click below.
        plans.getOnItemLongClickListener().onItemLongClick(plans, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        click(plans, 0);
        popup("从相册选取");
        pick(edit, 1);
        type(edit, R.id.edit_ahin_money, "25");
        edit.findViewById(R.id.txt_head_right).performClick();
        waitFor("submit", edit::isFinishing);

        String plan = HouseApi.field("houses", "id", "2", "imgBig");
        // The pattern forbids a semicolon after the prefix, so a value that still holds the old
        // plan joined to the new one would fail.
        assertTrue(plan, plan.matches("http://appserver.example/jimiApp/[^;]*"));
        // The read-only page underneath shows the new price without being reopened.
        assertEquals("25万元", text(info, R.id.txt_ahi_money));
    }

    @Test
    public void submitStopsAtFirstMissingField() {
        logIn("13800000000");
        // Builds the edit page directly for house id 1, without going through the list.
        HouseInfoNewActivity edit = Robolectric.buildActivity(HouseInfoNewActivity.class,
                new Intent().putExtra("String_id", "1")).setup().get();
        type(edit, R.id.txt_ahin_editLocation, "北京市北京市朝阳区");
        type(edit, R.id.edit_ahin_area, "89");
        edit.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请填写小区名称", ShadowToast.getTextOfLatestToast());
        // The area was typed, yet the server record stays empty: the missing name stops the submit
        // before any request is sent.
        assertEquals("", HouseApi.field("houses", "id", "1", "area"));
    }
}
