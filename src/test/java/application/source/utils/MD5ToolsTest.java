/*
 * Checks the signing helpers of `MD5Tools`. A millisecond time is turned into a seconds string,
 * and that string is signed against a fixed expected digest. A separate test checks that `MD5`
 * returns upper-case hex.
 */
package application.source.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 接口签名: timestamp为秒, apisign = md5(timestamp + 密钥)小写; 期望值由外部md5工具算出
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MD5ToolsTest {

    @Test
    public void signsSecondTimestampWithKey() {
        // The last three digits are dropped, so 1500000000123 ms becomes "1500000000" s.
        String timestamp = MD5Tools.getSubTimeStamp(1500000000123L);
        assertEquals("1500000000", timestamp);
        // Sign and timestamp go into requests together, so the timestamp above must be passed in
        // unchanged.
        assertEquals("ec39cdf32f1a6f4b5238fb2a4801aaa1", MD5Tools.getSign(timestamp));
    }

    @Test
    public void md5IsUpperCaseHex() {
        // 验证码页面比较的是 MD5(code).toLowerCase()
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Tools.MD5("123456"));
    }
}
