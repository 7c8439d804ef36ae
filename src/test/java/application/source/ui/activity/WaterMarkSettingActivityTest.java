/*
 * Opens the watermark screen from the post-issue page and checks that the location box refuses to
 * be checked while no address is entered. It then types custom text, checks the talk box and
 * confirms, and feeds the screen's result back to the issue page, whose label must read the shown
 * time followed by the text.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import application.ProfileTestCase;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 水印设置：从发装修圈页打开，勾选时间和输入的文字，确定后发装修圈页显示所选水印；没填地址不能勾选地址。
 */
public class WaterMarkSettingActivityTest extends ProfileTestCase {

    @Test
    public void chosenWaterMarkGoesBackToTheIssuePage() {
        logIn("13800000001");
        FriendCircleIssuedActivity issue = Robolectric.buildActivity(FriendCircleIssuedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendCircleIssuedActivity.class)).setup().get();
        // click returns the intent the issue page started; the same intent is passed to
        // receiveResult later so the result matches the request.
        Intent request = click(issue, R.id.txt_afci_watermark);
        WaterMarkSettingActivity mark = open(WaterMarkSettingActivity.class, request);

        CheckBox location = mark.findViewById(R.id.cb_location_select);
        location.performClick();
        assertEquals("请输入地址之后再进行勾选", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: the box must also stay unchecked.
        assertFalse(location.isChecked());

        mark.findViewById(R.id.tv_say_content).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_dit_input)).setText("主卧吊顶");
        input.findViewById(R.id.btn_dit_confirm).performClick();
        mark.findViewById(R.id.cb_talk_select).performClick();
        // The time is read from the screen before confirming, so the expected label does not
        // depend on the clock.
        String time = text(mark, R.id.tv_time_show);
        mark.findViewById(R.id.tv_search_public).performClick();

        // Robolectric does not deliver results between activities by itself; receiveResult passes
        // the watermark screen's result code and data to the issue page.
        shadowOf(issue).receiveResult(request, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        assertEquals(time + " 主卧吊顶", text(issue, R.id.txt_afci_watermark));
    }
}
