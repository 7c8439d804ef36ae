// Stand-in for umeng UMShareAPI: sign-in completes at once with a local stand-in account of the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, 0);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, 2);
    }

    /**
     * Ignored; umeng needs this call to deliver sign-in results to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(SHARE_MEDIA platform, UMAuthListener listener, int action) {
        listener.onStart(platform);
        // No platform app opens; umeng signs in through it and reports the real account.
        String id = "local_" + platform.name().toLowerCase();
        Map<String, String> map = new HashMap<>();
        map.put("uid", id);
        map.put("openid", id);
        map.put("unionid", id);
        map.put("screen_name", "本地" + platform.name() + "用户");
        map.put("profile_image_url", "");
        map.put("sex", "男");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, action, map));
    }
}
