/*
 * Builds request signatures. getSubTimeStamp turns milliseconds into seconds, and getSign appends
 * the shared key, hashes the result with MD5 and lowercases the uppercase hex.
 */
package application.source.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口签名: apisign = MD5(timestamp + SIGN_KEY) 的小写十六进制, timestamp 为秒级时间戳
 */
public class MD5Tools {

    /**
     * 签名密钥, 服务端用同一个值校验
     */
    public static final String SIGN_KEY = "cn.fcz.jimi";

    /**
     * 32位大写的MD5
     */
    public static String MD5(String str) {
        try {
            // Hashing the UTF-8 bytes keeps the value independent of the device charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0-255, so each byte gives exactly
                // two hex digits; e.g. -1 gives "FF".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 毫秒时间戳截成10位的秒级时间戳
     */
    public static String getSubTimeStamp(long millis) {
        // Integer division drops the milliseconds: 1500 gives "1".
        return String.valueOf(millis / 1000);
    }

    public static String getSign(String timestamp) {
        return MD5(timestamp + SIGN_KEY).toLowerCase();
    }
}
