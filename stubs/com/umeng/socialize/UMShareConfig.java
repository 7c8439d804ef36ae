// Stand-in for umeng UMShareConfig: sign-in options, which the stand-in accounts don't need.
package com.umeng.socialize;

public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
