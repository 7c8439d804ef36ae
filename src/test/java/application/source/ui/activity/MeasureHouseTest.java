/*
 * Tests the designer's measure-house screens for user 13800000001. measures() opens the list from
 * the profile tab once it holds its one existing entry. rows() and pictures() read the list, or
 * the detail page's list without its header and footer. addPhotos() fills a photo section from the
 * album, and upload() submits and waits for the page to close. The tests create an entry and open
 * it, add photos to an existing entry and then delete it, and check the required-field messages.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.HouseApi;

/**
 * 量房：设计师的量房列表、新建（分区选照片上传）、详情、补充照片、删除。
 */
public class MeasureHouseTest extends DeviceTestCase {

    private static DesignerMeasureHouseListActivity measures() {
        DesignerMeasureHouseListActivity list = open(home("13800000001", R.id.ll_home_tabhost4),
                R.id.minetitle_measureHouse, DesignerMeasureHouseListActivity.class);
        // The starting data has exactly one measure house, and every test relies on that count.
        waitFor("measure houses", () -> rows(list).getCount() == 1);
        return list;
    }

    private static ListView rows(Activity a) {
        // The list page and the detail page use different list ids, so the id is chosen by the
        // activity's type.
        return a.findViewById(a instanceof DesignerMeasureHouseListActivity ? R.id.lv_designerMeasureHouse : R.id.lv_measure_house_detail);
    }

    private static int pictures(DesignerMeasureHouseDetailActivity detail) {
        // Counts only the wrapped adapter's items, so header and footer views are not counted as
        // pictures.
        return ((HeaderViewListAdapter) rows(detail).getAdapter()).getWrappedAdapter().getCount();
    }

    /** 在第 section 个照片分区点添加，从相册选 album 上的图片 */
    private static void addPhotos(AddDesignerMeasureHouseActivity add, int section, int... album) {
        ((ViewGroup) add.findViewById(R.id.linear_uiAddPicContainer)).getChildAt(section).findViewById(R.id.img_uap_addNewPic).performClick();
        // album holds the indexes of the album images to pick, one or more.
        pick(add, album);
    }

    /**
     * Waits for the page to finish itself and then requires the success toast.
     */
    private static void upload(AddDesignerMeasureHouseActivity add) {
        add.findViewById(R.id.txt_head_right).performClick();
        waitFor("upload", add::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void designerAddsMeasureHouseAndOpensIt() {
        DesignerMeasureHouseListActivity list = measures();
        AddDesignerMeasureHouseActivity add = open(list, R.id.txt_head_right, AddDesignerMeasureHouseActivity.class);
        type(add, R.id.edit_aandp_name, "幸福里");
        type(add, R.id.edit_aandp_dong, "5");
        type(add, R.id.edit_aandp_shi, "1201");
        // Both tests that add photos click this view before the photo sections are used.
        add.findViewById(R.id.txt_asu_rightFragment).performClick();
        addPhotos(add, 0, 0);
        // One photo in section 0 and two in section 1 give the three pictures the detail page
        // waits for.
        addPhotos(add, 1, 1, 2);
        upload(add);
        // The list under the add page reloads to two rows, and the new entry comes first at
        // position 0.
        assertEquals(2, rows(list).getCount());

        click(rows(list), 0);
        DesignerMeasureHouseDetailActivity detail = next(list, DesignerMeasureHouseDetailActivity.class);
        waitFor("pictures", () -> pictures(detail) == 3);
        // The building 5 and room 1201 typed earlier are shown as 5栋1201室.
        assertEquals("5栋1201室", text(detail, R.id.txt_roomNumber));
        assertEquals("设计师", text(detail, R.id.txt_pmhh_typename));
    }

    /** 补充照片保留原有的，详情重新载入；列表里删除 */
    @Test
    public void supplementKeepsPhotosThenDelete() {
        DesignerMeasureHouseListActivity list = measures();
        click(rows(list), 0);
        DesignerMeasureHouseDetailActivity detail = next(list, DesignerMeasureHouseDetailActivity.class);
        waitFor("pictures", () -> pictures(detail) == 2);
        AddDesignerMeasureHouseActivity add = open(detail, R.id.txt_head_right, AddDesignerMeasureHouseActivity.class);
        // The add page opens prefilled with the existing entry's unit.
        assertEquals("2", text(add, R.id.edit_aandp_danyuan));
        add.findViewById(R.id.txt_asu_rightFragment).performClick();
        addPhotos(add, 3, 0);
        upload(add);
        // Two existing pictures plus one new photo: the detail page still underneath reloads to
        // three.
        waitFor("reload", () -> pictures(detail) == 3);

        ListView rows = rows(list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_action).performClick();
        waitFor("deleted", () -> rows.getCount() == 0);
        // A null field means the server no longer has a measure house for progress house 10001.
        assertNull(HouseApi.field("measureHouses", "progressHouseId", "10001", "unit"));
    }

    @Test
    public void uploadNeedsNameAndPhoto() {
        AddDesignerMeasureHouseActivity add = open(measures(), R.id.txt_head_right, AddDesignerMeasureHouseActivity.class);
        // With everything empty, the name is reported first; the photo check is reached only after
        // a name is typed.
        add.findViewById(R.id.txt_head_right).performClick();
        assertEquals("小区名称是必填项", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_aandp_name, "幸福里");
        add.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
    }
}
