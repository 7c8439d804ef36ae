// 替身：融云 LocationMessage（位置消息）
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:LBSMsg")
public class LocationMessage extends MessageContent {
    private Uri mImgUri;

    public LocationMessage(Uri imgUri) {
        mImgUri = imgUri;
    }

    public Uri getImgUri() {
        return mImgUri;
    }
}
