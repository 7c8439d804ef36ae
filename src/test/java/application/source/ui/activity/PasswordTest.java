/*
 * Drives two password changes through the real pages under Robolectric, then proves the new
 * password works by logging in with it. The forgotten-password test goes from the login page to
 * the reset page, confirms the send-code dialog, and waits until StubServer has recorded a code
 * for the number. It then submits a code the server did not issue, and after that the recorded
 * one. The settings test takes the change-password page through its two validation toasts before a
 * valid submit. Both tests end in loginWithNewPassword, which types the same new password that
 * submit and the settings test enter.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import application.AccountTestCase;
import application.source.module.home.activity.HomeActivity;

import cn.fcz.jimi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * 找回密码（登录页进入，凭验证码）与修改密码（设置进入，凭当前密码）；之后用新密码登录。
 */
public class PasswordTest extends AccountTestCase {

    /**
     * Builds a fresh login page instead of reusing the test's own and types the password before
     * the account. The click is expected to reach HomeActivity through next, so it only passes if
     * the changed password is accepted.
     */
    private static void loginWithNewPassword(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_al_password, "abc123");
        type(login, R.id.edit_al_account, account);
        login.findViewById(R.id.btn_al_login).performClick();
        next(login, HomeActivity.class);
    }

    /**
     * The new password and its repeat are always the same value, so any refusal after this submit
     * can only come from the code. The value must match the one loginWithNewPassword types.
     */
    private static void submit(Activity a, String code) {
        type(a, R.id.edit_ar_code, code);
        type(a, R.id.edit_ar_password, "abc123");
        type(a, R.id.edit_ar_password2, "abc123");
        a.findViewById(R.id.btn_ar_submit).performClick();
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_al_forgetPassword).performClick();
        ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
        type(forget, R.id.edit_ar_phoneNumber, "13800000003");
        forget.findViewById(R.id.txt_ar_getCode).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The code is read from StubServer, not from the UI. Waiting until it is non-null makes
        // sure the request reached the server before anything is submitted.
        waitFor("the code", () -> StubServer.lastCode("13800000003") != null);
        submit(forget, "000000");
        // The refusal arrives asynchronously as a toast. The page has to stay open so the second
        // submit can reuse the same activity.
        waitFor("refused", () -> "验证码无效".equals(ShadowToast.getTextOfLatestToast()));
        submit(forget, StubServer.lastCode("13800000003"));
        // Success is detected by the page finishing, and only then is the toast text compared.
        waitFor("changed", () -> forget.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        loginWithNewPassword("13800000003");
    }

    @Test
    public void passwordIsChangedFromSettings() {
        SettingActivity settings = openSettings("13800000004");
        settings.findViewById(R.id.rl_as_changePassword).performClick();
        ChangePasswordActivity change = open(settings, ChangePasswordActivity.class);
        type(change, R.id.edit_acp_curPassword, "123456");
        change.findViewById(R.id.btn_acp_submit).performClick();
        // The assert follows the click with no wait, so the empty new password is caught
        // synchronously on the page.
        assertEquals("请输入新密码!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edit_acp_newPassword, "abc123");
        // The repeat differs from the new password by one character, to trigger the mismatch
        // toast.
        type(change, R.id.edit_acp_newPassword2, "abc124");
        change.findViewById(R.id.btn_acp_submit).performClick();
        assertEquals("新密码输入不一致!", ShadowToast.getTextOfLatestToast());
        // Only the repeat is retyped. The current password and the first new password keep the
        // values typed earlier.
        type(change, R.id.edit_acp_newPassword2, "abc123");
        change.findViewById(R.id.btn_acp_submit).performClick();
        waitFor("changed", () -> change.isFinishing());
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        loginWithNewPassword("13800000004");
    }
}
