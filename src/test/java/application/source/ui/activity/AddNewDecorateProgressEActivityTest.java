/*
 * Saves an extra-item record from item 1 of stage 4 with one photo, content and a remark. Saving
 * is refused with "请填写价格" until 1200 is typed. The records list then shows a single row whose text
 * runs price, remark, content in that order, and whose VR link view is GONE.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import application.source.module.building.BuildingManagerCategoryListFragment;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * E 页（增项）：价格必填；备注作为 comment 保存，列表里显示为备注，不显示成“查看VR”。
 */
public class AddNewDecorateProgressEActivityTest extends ProgressTestCase {

    @Test
    public void extraItemShowsPriceAndRemarkButNoPanoramaLink() throws Exception {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        BuildingManagerCategoryListFragment after = stage(site, 4);
        AddNewDecorateProgressEActivity e = start(AddNewDecorateProgressEActivity.class, tapItem(after, 1, "新增橱柜"));
        album(e, R.id.img_aandp_addPic, 0);
        type(e, R.id.edit_aandp_content, "厨房加一个吊柜");
        type(e, R.id.edit_aandp_comment, "多做一层隔板");
        e.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        type(e, R.id.edit_aandp_price, "1200");
        upload(e);

        DecorateProgressDetailsListActivity list = start(DecorateProgressDetailsListActivity.class, tapItem(after, 1, "新增橱柜"));
        waitFor("entries", () -> listOf(list).getCount() == 1);
        View row = row(listOf(list), 0);
        assertTrue(texts(row).contains("|¥1200|多做一层隔板|厨房加一个吊柜|"));
        assertEquals(View.GONE, row.findViewById(R.id.txt_vrLink).getVisibility());
    }
}
