/*
 * Read-only holder for the return code and message of a set-password response.
 */
package application.source.module.bind.bean;

public class SetPwdRes {

    private String ReturnCode;
    private String ReturnMsg;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }
}
