/*
 * Read-only holder for a new-posts check: the return code and message, a hasNew flag kept as a
 * string, and an avatar string.
 */
package application.source.module.find.bean;

public class HasNewDynamicRes {

    private String ReturnCode;
    private String ReturnMsg;
    private String hasNew;
    private String avatar;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public String getHasNew() {
        return hasNew;
    }

    public String getAvatar() {
        return avatar;
    }
}
