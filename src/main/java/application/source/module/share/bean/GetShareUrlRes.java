/*
 * Read-only model of a share URL response: a ReturnCode/ReturnMsg status plus the shareUrl string.
 */
package application.source.module.share.bean;

public class GetShareUrlRes {

    private String ReturnCode;
    private String ReturnMsg;
    private String shareUrl;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
