/*
 * Saves a warranty record from item 2 of stage 4, adding the photo through the txt_aandp_addImgDes
 * view. Saving without dates is refused with "请选择保单开始时间". After both dates are picked and the
 * record is uploaded, the list row shows them in Chinese date form.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import application.source.module.building.BuildingManagerCategoryListFragment;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * F 页（保修单）：须选保单的起止日期，列表里显示这两个日期。
 */
public class AddNewDecorateProgressFActivityTest extends ProgressTestCase {

    @Test
    public void warrantyDatesAreRequiredAndShownInTheList() throws Exception {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        BuildingManagerCategoryListFragment after = stage(site, 4);
        AddNewDecorateProgressFActivity f = start(AddNewDecorateProgressFActivity.class, tapItem(after, 2, "保修单"));
        album(f, R.id.txt_aandp_addImgDes, 0);
        type(f, R.id.edit_aandp_content, "水电保修两年");
        f.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请选择保单开始时间", ShadowToast.getTextOfLatestToast());
        // DatePicker months are zero-based, so 0 is January and is shown as "2025年1月1日".
        pickDate(f, R.id.txt_aandp_startTime, 2025, 0, 1);
        pickDate(f, R.id.txt_aandp_endTime, 2027, 0, 1);
        upload(f);

        DecorateProgressDetailsListActivity list = start(DecorateProgressDetailsListActivity.class, tapItem(after, 2, "保修单"));
        waitFor("entries", () -> listOf(list).getCount() == 1);
        assertTrue(texts(row(listOf(list), 0)).contains("|开始时间:2025年1月1日|结束时间:2027年1月1日|"));
    }

    /**
     * Clicking the field opens a dialog, and the DatePicker that find locates in its window is set
     * before the positive button is pressed, so the button's handling reads the new date.
     */
    private static void pickDate(AddNewDecorateProgressFActivity f, int field, int year, int month, int day) {
        f.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) find(dialog.getWindow().getDecorView(), DatePicker.class, null)).updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
