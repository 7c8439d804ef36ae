// Stand-in for umeng SHARE_MEDIA: the sign-in and share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR,
    POCKET, PINTEREST, INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE
}
