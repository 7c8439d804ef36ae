// 替身：融云 ImageMessage（图片消息）；替身不上传，远端地址即本地地址
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri mThumUri;
    private Uri mLocalUri;

    /**
     * isFull is ignored here; Rong's ImageMessage stores it as the full-image flag.
     */
    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.mThumUri = thumUri;
        message.mLocalUri = localUri;
        return message;
    }

    public Uri getThumUri() {
        return mThumUri;
    }

    public Uri getLocalUri() {
        return mLocalUri;
    }

    public Uri getRemoteUri() {
        return mLocalUri;
    }
}
