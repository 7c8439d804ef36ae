/*
 * Holds four static aliases for SHARE_MEDIA enum values, one per share target, so callers can pick
 * a target without naming the enum constant.
 */
package application.constant;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享平台
 */
public class ConstantValue {
    public static final SHARE_MEDIA WECHAT_SHARE = SHARE_MEDIA.WEIXIN;
    public static final SHARE_MEDIA FRIEND_CIRCLE_SHARE = SHARE_MEDIA.WEIXIN_CIRCLE;
    public static final SHARE_MEDIA QQ_SHARE = SHARE_MEDIA.QQ;
    public static final SHARE_MEDIA QQ_ZONE_SHARE = SHARE_MEDIA.QZONE;
}
