/*
 * Validates mainland mobile numbers against one anchored pattern.
 */
package application.source.utils;

import java.util.regex.Pattern;

/**
 * 手机号码校验
 */
public class PhoneNumberUtil {

    /**
     * 大陆手机号: 1开头, 第二位3-9, 共11位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean verificationPhone(String phone) {
        // Null gives false; "13800138000" matches, while spaces or a +86 prefix fail.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
