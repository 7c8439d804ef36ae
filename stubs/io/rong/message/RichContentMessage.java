// 替身：融云 RichContentMessage（图文消息）
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:ImgTextMsg")
public class RichContentMessage extends MessageContent {
    private String mContent;
    private String mExtra;

    public RichContentMessage(String content, String extra) {
        mContent = content;
        mExtra = extra;
    }

    public String getContent() {
        return mContent;
    }

    public String getExtra() {
        return mExtra;
    }
}
