/*
 * Tests registration. The first test opens the terms page and requests a code. It registers with
 * the code StubServer recorded, then logs in with the new account from the original login page.
 * The second test checks phone validation, the countdown, the password-repeat check and a refused
 * code. mRegister holds the page under test for submit, so each test sets it before submitting.
 * submit always types the same phone, nickname and first password, so only the code and the
 * repeated password vary.
 */
package application.source.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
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
 * 注册（从登录页进入）：取验证码后 60 秒倒计时，错误的验证码被拒，注册后可登录；服务条款可打开。
 */
public class RegisterActivityTest extends AccountTestCase {

    /**
     * Both tests type this number, and the first registers it.
     */
    private static final String PHONE = "13900000009";
    private RegisterActivity mRegister;

    private void submit(String code, String pwd2) {
        type(mRegister, R.id.edit_ar_phoneNumber, PHONE);
        type(mRegister, R.id.edit_ar_code, code);
        type(mRegister, R.id.edit_ar_nickname, "新装友");
        type(mRegister, R.id.edit_ar_password, "abc123");
        type(mRegister, R.id.edit_ar_password2, pwd2);
        mRegister.findViewById(R.id.btn_ar_submit).performClick();
    }

    @Test
    public void registersWithTheCodeAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_al_regist).performClick();
        mRegister = open(login, RegisterActivity.class);
        mRegister.findViewById(R.id.txt_ar07).performClick();
        next(mRegister, ServiceTermsActivity.class);

        type(mRegister, R.id.edit_ar_phoneNumber, PHONE);
        mRegister.findViewById(R.id.txt_ar_getCode).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting on StubServer shows the code request was received after the dialog was
        // confirmed.
        waitFor("the code", () -> StubServer.lastCode(PHONE) != null);
        submit(StubServer.lastCode(PHONE), "abc123");
        waitFor("registered", () -> mRegister.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The login page from the start of the test is reused once registration has finished.
        type(login, R.id.edit_al_account, PHONE);
        type(login, R.id.edit_al_password, "abc123");
        login.findViewById(R.id.btn_al_login).performClick();
        next(login, HomeActivity.class);
    }

    @Test
    public void checksPhoneCountsDownAndRefusesWrongCode() {
        mRegister = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(mRegister, R.id.edit_ar_phoneNumber, "1380000");
        mRegister.findViewById(R.id.txt_ar_getCode).performClick();
        // A seven-digit number is refused with a toast, checked at once with no wait.
        assertEquals("手机号码错误，请重新填写", ShadowToast.getTextOfLatestToast());

        type(mRegister, R.id.edit_ar_phoneNumber, PHONE);
        mRegister.findViewById(R.id.txt_ar_getCode).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("60", () -> text(mRegister, R.id.txt_ar_getCode).equals("60"));
        // The countdown is read from the get-code button text, first 60 and then 59.
        waitFor("59", () -> text(mRegister, R.id.txt_ar_getCode).equals("59"));
        mRegister.findViewById(R.id.txt_ar_getCode).performClick();
        // Clicking during the countdown opens no new dialog: the latest dialog is still the
        // earlier confirmation.
        assertSame(ask, ShadowDialog.getLatestDialog());

        submit("000000", "abc124");
        // The mismatched repeat is refused synchronously, before the code matters.
        assertEquals("两次输入的密码不一样，请重新输入", ShadowToast.getTextOfLatestToast());
        submit("000000", "abc123");
        waitFor("refused", () -> "验证码无效".equals(ShadowToast.getTextOfLatestToast()));
        // With matching passwords the wrong code is sent and refused, and the page stays open.
        assertFalse(mRegister.isFinishing());
    }
}
