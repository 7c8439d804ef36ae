/*
 * Formats millisecond timestamps and parses dates to second timestamps, both with a pattern the
 * caller gives and in the default time zone.
 */
package application.source.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与时间戳转换
 */
public class CommDateUtils {

    /**
     * 毫秒时间戳按pattern格式化
     */
    public static String getDateFromStamp(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 按pattern解析日期, 返回秒级时间戳
     */
    public static long getShortTimeStamp(String date, String pattern) throws ParseException {
        // Milliseconds are divided by 1000 and truncated, so 1500 ms gives 1. A date that does not
        // match the pattern throws ParseException.
        return new SimpleDateFormat(pattern).parse(date).getTime() / 1000;
    }
}
