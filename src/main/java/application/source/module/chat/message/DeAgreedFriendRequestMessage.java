/*
 * Custom RongIM message content registered under a fixed tag. It carries one text field, set at
 * construction and read back through getMessage.
 */
package application.source.module.chat.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 自定义消息：对方已同意好友请求
 */
@MessageTag("DE:AgreedFriendRequest")
public class DeAgreedFriendRequestMessage extends MessageContent {
    private String message;

    public DeAgreedFriendRequestMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
