/*
 * Tests that a user's identity can be set only once. Two selection pages are opened from the
 * profile tab before anything is chosen. The first page submits a choice, and the test checks the
 * profile label and the extra menu entry that appears. The second page then submits silently
 * without changing anything, and the profile entry refuses to open the selection page again.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.ProfileTestCase;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 身份选择：装友选一次身份，"我的"标签随之更新；之后再选，无论从"我的"还是从先前打开的页面，都被拒绝。
 */
public class IdentitySelectActivityTest extends ProfileTestCase {

    /**
     * Taps the option at index, submits through the header button, confirms the popup, and then
     * waits until the latest dialog stops showing, which marks the request as finished.
     */
    static void choose(IdentitySelectActivity page, int index) {
        ((ViewGroup) page.findViewById(R.id.linear_ais_container)).getChildAt(index).performClick();
        page.findViewById(R.id.txt_head_right).performClick();
        popupClick("继续");
        waitFor("提交完成", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void identityIsChosenOnlyOnce() {
        HomeActivity home = mine("13800000000");
        IdentitySelectActivity first = open(IdentitySelectActivity.class, click(home, R.id.minetitle_goIdentitySelect));
        // Opened before any choice, so this page still holds the state from before the choice; it
        // is used later for a second attempt.
        IdentitySelectActivity stale = open(IdentitySelectActivity.class, click(home, R.id.minetitle_goIdentitySelect));
        // Submitting with nothing selected is refused before any request is made.
        first.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());

        // Option index 3 is the one the profile then labels 工长; choosing it also makes the
        // work-manager entry visible.
        choose(first, 3);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        TextView identity = home.findViewById(R.id.minetitle_goIdentitySelect).findViewById(R.id.txt_umt_arrowDes);
        assertEquals("工长", identity.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.minetitle_workManager).getVisibility());

        // The toast count is recorded first, so an unchanged count proves the second submission
        // showed no message at all.
        int toasts = ShadowToast.shownToastCount();
        choose(stale, 4);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("工长", identity.getText().toString());

        click(home, R.id.minetitle_goIdentitySelect);
        assertEquals("身份一经选择，不能更改", ShadowToast.getTextOfLatestToast());
    }
}
