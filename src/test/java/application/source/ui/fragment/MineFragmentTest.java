/*
 * Checks the profile tab. Server data saved through updateUserInfo must appear in the header, and
 * the header column must span its parent while both text views fit their text. Each menu row must
 * open its own screen. A table of row id and expected activity class drives the click checks, so
 * adding a row only means adding a pair.
 */
package application.source.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import application.ProfileTestCase;
import application.source.module.bind.activity.MyPhoneActivity;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.CouponWebActivity;
import application.source.ui.activity.DecorateProgressListActivity;
import application.source.ui.activity.EditUserInfoActivity;
import application.source.ui.activity.HelpActivity;
import application.source.ui.activity.HouseInfoListActivity;
import application.source.ui.activity.NewUserInfoCommonActivity2;
import application.source.ui.activity.SettingActivity;
import application.source.ui.activity.StoreUpActivity;
import application.source.ui.activity.WorksManagerActivity;

import cn.fcz.jimi.R;

import org.junit.Test;

/**
 * "我的"标签：头部取自 getUserInfo、占满整行，各行打开各自的页面。
 */
public class MineFragmentTest extends ProfileTestCase {

    @Test
    public void headerComesFromServerAndRowsOpenTheirScreens() throws Exception {
        // Updates the profile on the server before the tab opens, so the header can only show
        // these values if it reads them from the server.
        post("http://appserver.example/app.php?method=updateUserInfo", "uid=10001&nickname=李工&signNote=十年设计经验");
        HomeActivity home = mine("13800000001");
        waitFor("资料刷新", () -> text(home, R.id.txt_fm_nickname).equals("李工"));
        assertEquals("十年设计经验", text(home, R.id.txt_fm_occupation));
        TextView nickname = home.findViewById(R.id.txt_fm_nickname);
        // Goes three parents up from the nickname to reach the header column whose width is
        // checked.
        View column = (View) nickname.getParent().getParent().getParent();
        // Widths are only meaningful once no layout pass is pending for the nickname view.
        waitFor("布局", () -> !nickname.isLayoutRequested());
        assertEquals(((View) column.getParent()).getWidth(), column.getWidth());
        for (int id : new int[]{R.id.txt_fm_nickname, R.id.txt_fm_occupation}) {
            TextView t = home.findViewById(id);
            // A view narrower than the width its text needs would clip the text. Each header line
            // must be at least that wide.
            assertTrue(t.getWidth() >= Layout.getDesiredWidth(t.getText(), t.getPaint()));
        }
        // The works-manager row must be visible for this account.
        assertEquals(View.VISIBLE, home.findViewById(R.id.minetitle_workManager).getVisibility());

        Object[][] rows = {{R.id.txt_mm_item_edit_info, EditUserInfoActivity.class}, {R.id.txt_mm_item_mysigh_not, HouseInfoListActivity.class},
                {R.id.txt_mm_item_mysigh_init, DecorateProgressListActivity.class}, {R.id.txt_mm_item_myphoto, NewUserInfoCommonActivity2.class},
                {R.id.txt_mm_item_work_manager, WorksManagerActivity.class}, {R.id.txt_mm_item_mystore_up, StoreUpActivity.class},
                {R.id.txt_mm_item_bind_phone, MyPhoneActivity.class}, {R.id.txt_mm_item_coupon, CouponWebActivity.class},
                {R.id.txt_mm_item_help, HelpActivity.class}, {R.id.txt_mm_item_setting, SettingActivity.class}};
        for (Object[] row : rows) {
            // `click` returns the intent the row started. Comparing class names checks the target
            // without launching the screen.
            assertEquals(((Class<?>) row[1]).getName(), click(home, (Integer) row[0]).getComponent().getClassName());
        }
    }
}
