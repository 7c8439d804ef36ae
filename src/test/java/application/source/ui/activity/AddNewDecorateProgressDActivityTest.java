/*
 * Taps help row 3 of stage 4 first, then saves a text-only construction record from item 0 of
 * stage 3 with no photos, and checks that the record's item row turns green.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import application.source.module.building.BuildingManagerCategoryListFragment;

import cn.fcz.jimi.R;

import org.junit.Test;

/**
 * D 页：只有文字的记录也能保存（没有图片时七牛一步直接完成），保存走 https 地址；
 * 保存后各阶段都刷新子项的记录数，上次点的是没有子项的帮助行也不出错。
 */
public class AddNewDecorateProgressDActivityTest extends ProgressTestCase {

    @Test
    public void textOnlyEntryIsSavedAndEveryStageRefreshes() throws Exception {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        // The returned intent is ignored; only the tap itself matters here.
        tapItem(stage(site, 4), 3, "有哪些要定期更换的产品");
        BuildingManagerCategoryListFragment works = stage(site, 3);
        AddNewDecorateProgressDActivity d = start(AddNewDecorateProgressDActivity.class, tapItem(works, 0, "施工记录"));
        type(d, R.id.edit_aandp_content, "水电开槽完成");
        upload(d);
        assertEquals(green(), color(row(listOf(works), 0), "施工记录"));
    }
}
