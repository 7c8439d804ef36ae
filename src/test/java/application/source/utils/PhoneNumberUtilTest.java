/*
 * Fixes the phone rule of `PhoneNumberUtil.verificationPhone`. Plain eleven-digit numbers such as
 * 138… and 199… are accepted. Empty text, a 128… number, ten digits, a +86 prefix and a landline
 * with a dash are all rejected.
 */
package application.source.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNumberUtilTest {

    @Test
    public void acceptsMainlandMobile() {
        // Numbers starting with 13 and with 19 are both accepted.
        assertTrue(PhoneNumberUtil.verificationPhone("13812345678"));
        assertTrue(PhoneNumberUtil.verificationPhone("19912345678"));
    }

    @Test
    public void rejectsOtherNumbers() {
        assertFalse(PhoneNumberUtil.verificationPhone(""));
        // A valid length with a 2 as second digit still fails.
        assertFalse(PhoneNumberUtil.verificationPhone("12812345678"));
        assertFalse(PhoneNumberUtil.verificationPhone("1381234567"));
        // No country prefix is allowed; only the bare eleven digits pass.
        assertFalse(PhoneNumberUtil.verificationPhone("+8613812345678"));
        assertFalse(PhoneNumberUtil.verificationPhone("010-88886666"));
    }
}
