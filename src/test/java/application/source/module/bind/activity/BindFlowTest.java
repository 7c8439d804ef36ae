/*
 * Drives third-party login through Robolectric activities. authorise clicks a QQ or WeChat button
 * on a fresh login page. bindPhone follows the pages it starts through first-login bind and phone
 * entry to code entry, and each test finishes the chain from there. The first test binds a new
 * number with a password step, then expects a later splash and a second authorisation to go
 * straight home. The second binds an already registered number and expects that account's user id
 * to be stored.
 */
package application.source.module.bind.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;

import application.AccountTestCase;
import application.source.manager.UserManager;
import application.source.module.home.activity.HomeActivity;
import application.source.ui.activity.LoginActivity;
import application.ui.SplashActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * 第三方登录（umeng 替身授权本地账号）：新用户经绑定手机、验证码（、设置密码）进首页；下次启动直接进首页，再次授权直接登录。
 */
public class BindFlowTest extends AccountTestCase {

    /** 在登录页点 QQ 或微信（替身即授权），返回登录页 */
    private static Activity authorise(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        // The login page is returned so the caller can wait for whatever page the click started
        // from it.
        return login;
    }

    private static InputVerificationCodeActivity bindPhone(int button, String phone) {
        FirstLoginBindActivity first = open(authorise(button), FirstLoginBindActivity.class);
        first.findViewById(R.id.tv_bind_mobile).performClick();
        BindPhoneActivity bind = open(first, BindPhoneActivity.class);
        assertEquals("1", bind.getIntent().getStringExtra("type"));
        // A seven-digit number is rejected on the same page with the format hint; the valid number
        // is then typed into the same field.
        type(bind, R.id.et_input_phone_num, "1380000");
        bind.findViewById(R.id.tv_continue_bind_phone).performClick();
        assertEquals("手机格式错误，请重新输入", text(bind, R.id.tv_error_hint));
        type(bind, R.id.et_input_phone_num, phone);
        bind.findViewById(R.id.tv_continue_bind_phone).performClick();
        return open(bind, InputVerificationCodeActivity.class);
    }

    @Test
    public void newQqUserBindsNewPhoneSetsPasswordAndIsRemembered() {
        InputVerificationCodeActivity input = bindPhone(R.id.view_login_qq, "13900000001");
        type(input, R.id.et_input_code_num, "000000");
        input.findViewById(R.id.tv_continue_input_code).performClick();
        assertEquals("短信验证码错误", text(input, R.id.tv_error_hint_input_code));
        // StubServer.lastCode gives the code the stub last issued for this number, so this attempt
        // passes where "000000" failed.
        type(input, R.id.et_input_code_num, StubServer.lastCode("13900000001"));
        input.findViewById(R.id.tv_continue_input_code).performClick();

        SettingPassWordActivity pwd = open(input, SettingPassWordActivity.class);
        // "12345" has five characters, one short of the 6-20 rule in the hint; "abc123" meets it.
        type(pwd, R.id.et_password, "12345");
        pwd.findViewById(R.id.tv_confirm_setting_pw).performClick();
        assertEquals("请输入6-20位由字母或数字组成的密码", text(pwd, R.id.tv_error_hint_setting_pw));
        type(pwd, R.id.et_password, "abc123");
        pwd.findViewById(R.id.tv_confirm_setting_pw).performClick();
        next(pwd, HomeActivity.class);

        // A fresh splash with the saved login goes straight home, and authorising the same QQ
        // account again skips binding.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        next(authorise(R.id.view_login_qq), HomeActivity.class);
    }

    @Test
    public void weChatUserBindsRegisteredPhoneAndLogsInAsItsAccount() {
        InputVerificationCodeActivity input = bindPhone(R.id.view_login_weichat, "13800000002");
        // For a number that already has an account the code page receives is_regist_mobile "0",
        // and after the code no password page follows.
        assertEquals("0", input.getIntent().getStringExtra("is_regist_mobile"));
        type(input, R.id.et_input_code_num, StubServer.lastCode("13800000002"));
        input.findViewById(R.id.tv_continue_input_code).performClick();
        next(input, HomeActivity.class);
        // The WeChat login now carries the user id of the phone's existing account, 10002.
        assertEquals("10002", UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())));
        next(authorise(R.id.view_login_weichat), HomeActivity.class);
    }
}
