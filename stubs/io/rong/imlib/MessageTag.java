// 替身：融云 MessageTag 注解，value 为消息类型名（Message.getObjectName）
package io.rong.imlib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MessageTag {
    /**
     * Only value is declared here; the SDK annotation also has flag.
     */
    String value();
}
