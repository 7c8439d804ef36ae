/*
 * Opens the first site from the progress list and checks the five stage pages of
 * DecorateProgressActivity through the stage, listOf, row, texts and tapItem helpers. The first
 * loop checks each page's title, row count and leading item; the routes table then taps a sub-item
 * by page and row and expects a given activity.
 */
package application.source.module.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import application.source.ui.activity.AddNewDecorateProgressBActivity;
import application.source.ui.activity.AddNewDecorateProgressBSimpleActivity;
import application.source.ui.activity.AddNewDecorateProgressCActivity;
import application.source.ui.activity.AddNewDecorateProgressDActivity;
import application.source.ui.activity.AddNewDecorateProgressEActivity;
import application.source.ui.activity.AddNewDecorateProgressFActivity;
import application.source.ui.activity.AddNewDecorateProgressGActivity;
import application.source.ui.activity.AddNewDecorateProgressReportActivity;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.ui.activity.DecorateProgressActivity;
import application.source.ui.activity.DecorateProgressDetailsListActivity;
import application.source.ui.activity.ProgressTestCase;
import application.source.ui.activity.VRAddActivity;

import cn.fcz.jimi.R;

import org.junit.Test;

/**
 * 阶段清单：五个阶段各自的项，标题是所开阶段的名字，有记录的子项为绿色，点子项打开对应的页面。
 */
public class BuildingManagerCategoryListFragmentTest extends ProgressTestCase {

    @Test
    public void fiveStagesListTheirItemsAndEachItemOpensItsScreen() throws Exception {
        DecorateProgressActivity site = openSite(openList("13800000000"), 1);
        String[] first = {"验房", "瓷砖", "量房出图", "水电改造", "竣工"};
        int[] rows = {5, 3, 5, 3, 5};
        int[] titles = {R.id.txt_adpd_txt1, R.id.txt_adpd_txt2, R.id.txt_adpd_txt3, R.id.txt_adpd_txt4, R.id.txt_adpd_txt5};
        String[] names = {"装修前", "主材控", "设计中", "施工中", "装修后"};
        for (int page = 0; page < 5; page++) {
            assertEquals(names[page], ((TextView) site.findViewById(titles[page])).getText().toString());
            ListView list = listOf(stage(site, page));
            assertEquals(rows[page], list.getCount());
            // Each first row's texts start with its number 1 and the item name, separated by "|".
            assertTrue(texts(row(list, 0)).startsWith("1|" + first[page] + "|"));
        }
        BuildingManagerCategoryListFragment before = stage(site, 0);
        assertEquals(green(), color(row(listOf(before), 0), "收房验房"));
        // Row 4 of the first stage lists its article titles joined by CRLF, followed by the action
        // label.
        assertTrue(texts(row(listOf(before), 4)).contains("如何确定装修风格\r\n参考图上是什么最让你心动\r\n如何用好参考图|看美图|业|"));

        // Each route is {stage page, row, sub-item text, expected activity}; "全景" opens the
        // details list on row 0 of stage 3 but VRAddActivity on row 1, so the row decides the
        // page.
        Object[][] routes = {
                {0, 0, "收房验房", DecorateProgressDetailsListActivity.class},
                {1, 0, "选购记录", AddNewDecorateProgressBActivity.class},
                {1, 2, "到场照片", AddNewDecorateProgressBSimpleActivity.class},
                {2, 0, "CAD图", AddNewDecorateProgressCActivity.class},
                {2, 1, "效果图", AddNewDecorateProgressDActivity.class},
                {3, 0, "全景", DecorateProgressDetailsListActivity.class},
                {3, 1, "全景", VRAddActivity.class},
                {3, 1, "验收单", AddNewDecorateProgressReportActivity.class},
                {4, 1, "新增吊柜", AddNewDecorateProgressEActivity.class},
                {4, 2, "保修单", AddNewDecorateProgressFActivity.class},
                {4, 3, "有哪些要定期更换的产品", DecorateNewsDetailActivity.class},
                {4, 4, "入住照片", AddNewDecorateProgressGActivity.class}};
        for (Object[] r : routes) {
            Intent next = tapItem(stage(site, (Integer) r[0]), (Integer) r[1], (String) r[2]);
            assertEquals(r[2].toString(), ((Class<?>) r[3]).getName(), next.getComponent().getClassName());
            // After each tap nothing else is left queued on the site activity, so one tap starts
            // exactly one page.
            assertNull(r[2].toString(), shadowOf(site).getNextStartedActivity());
        }
        // Article sub-items pass their id in int_id; the default 0 would mean the extra is
        // missing.
        assertEquals(1116, tapItem(stage(site, 4), 3, "怎么防范类似隐患").getIntExtra("int_id", 0));
    }
}
