/*
 * Covers binding and changing a phone from the profile page of a logged-in user. Each step goes
 * through enter, which types a value, clicks a button and waits for either a started activity or a
 * non-empty error hint; the intent it returns is handed to open to build the next page. The first
 * test binds a free number after a duplicate rejection, a wrong code and a short password. The
 * second changes a number through MyPhoneActivity and ReplacePhoneActivity. Both end by logging in
 * with the new number.
 */
package application.source.module.bind.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import application.ProfileTestCase;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import org.junit.Test;

import server.ProfileApi;
import server.StubServer;

/**
 * 已登录用户绑定手机（设置登录密码）或更换手机；之后用新号码登录。
 */
public class BindPhoneActivityTest extends ProfileTestCase {

    /** 填入号码点"继续"，等到出错提示或下一页 */
    static Intent enter(Activity page, String number, int edit, int button, int hint) {
        ((EditText) page.findViewById(edit)).setText(number);
        // Clearing earlier starts makes the returned intent belong to this click, not to an
        // earlier attempt on the same page.
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(button).performClick();
        Intent[] next = new Intent[1];
        // Returns null when only the hint appeared, so after an error the caller checks the hint
        // instead of opening a page.
        waitFor(number, () -> (next[0] = shadowOf(page).getNextStartedActivity()) != null || !text(page, hint).isEmpty());
        return next[0];
    }

    @Test
    public void userWithoutPhoneBindsOneAndSetsAPassword() {
        // With the stored mobile of 10000 cleared, the bind item opens BindPhoneActivity; an
        // account that has a phone gets MyPhoneActivity, as in the second test.
        ProfileApi.clearMobile("10000");
        BindPhoneActivity bind = open(BindPhoneActivity.class, click(mine("13800000000"), R.id.txt_mm_item_bind_phone));
        enter(bind, "13800000002", R.id.et_input_phone_num, R.id.tv_continue_bind_phone, R.id.tv_error_hint);
        assertEquals("该手机号已被绑定", text(bind, R.id.tv_error_hint));

        InputVerificationCodeActivity code = open(InputVerificationCodeActivity.class,
                enter(bind, "13900000000", R.id.et_input_phone_num, R.id.tv_continue_bind_phone, R.id.tv_error_hint));
        enter(code, "000000", R.id.et_input_code_num, R.id.tv_continue_input_code, R.id.tv_error_hint_input_code);
        assertEquals("短信验证码错误", text(code, R.id.tv_error_hint_input_code));

        SettingPassWordActivity pwd = open(SettingPassWordActivity.class, enter(code, StubServer.lastCode("13900000000"),
                R.id.et_input_code_num, R.id.tv_continue_input_code, R.id.tv_error_hint_input_code));
        enter(pwd, "12", R.id.et_password, R.id.tv_confirm_setting_pw, R.id.tv_error_hint_setting_pw);
        assertEquals("请输入6-20位由字母或数字组成的密码", text(pwd, R.id.tv_error_hint_setting_pw));
        open(HomeActivity.class, enter(pwd, "123456", R.id.et_password, R.id.tv_confirm_setting_pw, R.id.tv_error_hint_setting_pw));
        // Logging in with the new number shows the binding and password reached the server.
        logIn("13900000000");
    }

    @Test
    public void userChangesPhoneAfterACodeCheck() {
        MyPhoneActivity my = open(MyPhoneActivity.class, click(mine("13800000001"), R.id.txt_mm_item_bind_phone));
        // The number is masked to its first three and last four digits: 13800000001 shows as
        // 138*****0001.
        assertEquals("138*****0001", text(my, R.id.tv_user_mobile_my_phone));
        ReplacePhoneActivity replace = open(ReplacePhoneActivity.class, click(my, R.id.tv_continue_my_phone));
        enter(replace, "1390000", R.id.et_input_phone_num, R.id.tv_continue_bind_phone, R.id.tv_error_hint);
        assertEquals("手机格式错误，请重新输入", text(replace, R.id.tv_error_hint));

        InputVerificationCodeActivity code = open(InputVerificationCodeActivity.class,
                enter(replace, "13900000001", R.id.et_input_phone_num, R.id.tv_continue_bind_phone, R.id.tv_error_hint));
        enter(code, "000000", R.id.et_input_code_num, R.id.tv_continue_input_code, R.id.tv_error_hint_input_code);
        // On this change path a wrong code yields "验证码无效", unlike the "短信验证码错误" wording of the
        // bind path.
        assertEquals("验证码无效", text(code, R.id.tv_error_hint_input_code));

        BindSuccessActivity done = open(BindSuccessActivity.class, enter(code, StubServer.lastCode("13900000001"),
                R.id.et_input_code_num, R.id.tv_continue_input_code, R.id.tv_error_hint_input_code));
        open(HomeActivity.class, click(done, R.id.tv_return_home));
        logIn("13900000001");
    }
}
