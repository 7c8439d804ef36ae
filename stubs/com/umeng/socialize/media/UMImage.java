// Stand-in for umeng UMImage: a share thumbnail (the stand-in share shows none).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
