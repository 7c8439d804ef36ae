// 替身：融云 TextMessage（文字消息）
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private String mContent;
    private String mExtra;

    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.mContent = content;
        return message;
    }

    public String getContent() {
        return mContent;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
}
