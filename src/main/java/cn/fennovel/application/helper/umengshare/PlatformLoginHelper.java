/*
 * Maps a stored login platform name to the matching Umeng share media and returns null for any
 * other name; a null name throws, because a switch on a String dereferences it.
 */
package cn.fennovel.application.helper.umengshare;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方登录平台：登录时保存的平台名（weixin、qq、sina）对应的友盟平台
 */
public class PlatformLoginHelper {

    public static SHARE_MEDIA getUmengShareMedia(String platformType) {
        switch (platformType) {
            case "weixin":
                return SHARE_MEDIA.WEIXIN;
            case "qq":
                return SHARE_MEDIA.QQ;
            case "sina":
                return SHARE_MEDIA.SINA;
            default:
                return null;
        }
    }
}
