/*
 * Walks from site 1's first stage through the "收房验房" records list, which holds one entry, to the A
 * page opened by the header's right button. A camera result of RESULT_CANCELED adds no photo, so
 * saving is refused with "请添加图片". Album photos placed in room 0 and room 7 are then uploaded, and
 * the new entry tops the list, now 2 rows long.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A 页（验房）：从记录列表的“添加”打开，十个房间各自加图，图片的类型是房间；
 * 保存后新记录直接出现在列表顶上，按房间显示。
 */
public class AddNewDecorateProgressAActivityTest extends ProgressTestCase {

    @Test
    public void photosGoUnderTheirRoomsAndTheEntryTopsTheList() throws Exception {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        DecorateProgressDetailsListActivity list = start(DecorateProgressDetailsListActivity.class, tapItem(stage(site, 0), 0, "收房验房"));
        waitFor("entries", () -> listOf(list).getCount() == 1);
        AddNewDecorateProgressAActivity a = open(list, R.id.txt_head_right, AddNewDecorateProgressAActivity.class);
        type(a, R.id.edit_aandp_content, "复查裂缝");
        ViewGroup rooms = a.findViewById(R.id.linear_uiAddPicContainer);
        // 打开相机后取消：没有照片加进房间
        rooms.getChildAt(0).findViewById(R.id.img_uap_addNewPic).performClick();
        // The camera intent is answered as cancelled with no data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        album(a, rooms.getChildAt(0).findViewById(R.id.img_uap_addNewPic), 0);
        // Rooms at index 0 and 7 appear in the saved row as 客厅 and 主卧.
        album(a, rooms.getChildAt(7).findViewById(R.id.img_uap_addNewPic), 1);
        upload(a);

        assertEquals(2, listOf(list).getCount());
        String text = texts(row(listOf(list), 0));
        assertTrue(text, text.contains("|客厅|") && text.contains("|主卧|") && text.contains("|复查裂缝|"));
    }
}
