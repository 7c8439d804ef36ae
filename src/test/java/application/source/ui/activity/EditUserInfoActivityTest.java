/*
 * Checks profile editing from the "我的" tab of HomeActivity. The nickname must not be empty. Gender
 * and address come from popups, the sign is typed into EditTextActivity, and the portrait goes
 * from the album through a crop. Submitting updates the home tab and stores the uploaded avatar
 * URL under "AVATAR", and the bytes at that URL are compared with the local portrait.jpg. The
 * second case checks that the "未填写" placeholder never becomes the saved sign.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import application.ProfileTestCase;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 编辑资料：昵称、性别、省市区、签名、相册选图裁剪后的头像，提交后"我的"标签显示新资料，头像存到了服务器。
 */
public class EditUserInfoActivityTest extends ProfileTestCase {

    @Test
    public void editedProfileIsSavedAndShownOnTheMineTab() throws Exception {
        HomeActivity home = mine("13800000000");
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, click(home, R.id.txt_mm_item_edit_info));
        // With no sign on the account, the sign field shows the "未填写" placeholder.
        assertEquals("未填写", text(edit, R.id.txt_aeui_sign));
        EditText nickname = edit.findViewById(R.id.edit_aeui_nickname);
        nickname.setText("");
        // Submitting with the nickname cleared is refused with "昵称不能为空".
        edit.findViewById(R.id.txt_head_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nickname.setText("王先生");

        edit.findViewById(R.id.rl_aeui_gender).performClick();
        popupClick("女");
        edit.findViewById(R.id.rl_aeui_address).performClick();
        // Confirming the address popup without scrolling keeps the default "北京市 北京市 东城区".
        popupClick("确定");
        assertEquals("北京市 北京市 东城区", text(edit, R.id.txt_aeui_address));

        EditTextActivity sign = open(EditTextActivity.class, click(edit, R.id.rl_aeui_sign));
        ((EditText) sign.findViewById(R.id.edit_aet_content)).setText("喜欢原木风");
        // The sign page's save sends the text back, and it shows on the edit page at once.
        sign.findViewById(R.id.txt_head_right).performClick();
        assertEquals("喜欢原木风", text(edit, R.id.txt_aeui_sign));

        edit.findViewById(R.id.sdv_aeui_portrait).performClick();
        popupClick("从相册选取");
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The album result is a content URI, and the page answers by starting a crop request.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns a 30x30 bitmap in the "data" extra, which becomes the new portrait.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        edit.findViewById(R.id.txt_head_right).performClick();
        waitFor("修改成功", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The home tab shows the nickname, and its txt_fm_occupation field shows the sign.
        assertEquals("王先生", text(home, R.id.txt_fm_nickname));
        assertEquals("喜欢原木风", text(home, R.id.txt_fm_occupation));

        String avatar = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("AVATAR", "");
        // The stored avatar is a URL under the upload path with this prefix. The message argument
        // prints the actual value if the check fails.
        assertTrue(avatar, avatar.startsWith("http://appserver.example/upload/avatar-10000-"));
        File portrait = new File(edit.getCacheDir(), "portrait.jpg");
        try (InputStream in = new URL(avatar).openStream()) {
            // The bytes served at the avatar URL must equal portrait.jpg in the edit page's cache
            // directory.
            assertArrayEquals(Files.readAllBytes(portrait.toPath()), in.readAllBytes());
        }
    }

    /** 没有签名时签名栏显示"未填写"；只改昵称提交，签名仍是空的 */
    @Test
    public void placeholderIsNotSavedAsSign() {
        HomeActivity home = mine("13800000000");
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, click(home, R.id.txt_mm_item_edit_info));
        ((EditText) edit.findViewById(R.id.edit_aeui_nickname)).setText("王先生");
        edit.findViewById(R.id.txt_head_right).performClick();
        waitFor("修改成功", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王先生", text(home, R.id.txt_fm_nickname));
        // Only the nickname changed, so the sign field on the home tab stays empty instead of
        // showing "未填写".
        assertEquals("", text(home, R.id.txt_fm_occupation));
    }
}
