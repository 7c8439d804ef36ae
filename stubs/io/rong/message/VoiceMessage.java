// 替身：融云 VoiceMessage（语音消息）
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {
    private Uri mUri;

    public VoiceMessage(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
