// 替身：融云 IMKit AndroidEmoji；表情本是 Unicode 字符，原样返回
package io.rong.imkit.util;

public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input;
    }
}
