// 替身：融云 ContactNotificationMessage（好友通知）
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:ContactNtf")
public class ContactNotificationMessage extends MessageContent {
    private String mMessage;
    private String mExtra;

    public ContactNotificationMessage(String message, String extra) {
        mMessage = message;
        mExtra = extra;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getExtra() {
        return mExtra;
    }
}
