// 替身：融云 Group（群组信息）
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private String mId;
    private String mName;
    private Uri mPortraitUri;

    /**
     * This stub has no getters, unlike the SDK's Group.
     */
    public Group(String id, String name, Uri portraitUri) {
        mId = id;
        mName = name;
        mPortraitUri = portraitUri;
    }
}
