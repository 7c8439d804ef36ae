// 替身：融云 InformationNotificationMessage（小灰条提示）
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:InfoNtf")
public class InformationNotificationMessage extends MessageContent {
    private String mMessage;

    public InformationNotificationMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
