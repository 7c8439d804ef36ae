/*
 * Read-only holder for a verification-code response: the return code and message, plus checkNum
 * and isNewMobile, all kept as strings.
 */
package application.source.module.bind.bean;

public class VerificationCodeRes {

    private String ReturnCode;
    private String ReturnMsg;
    private String checkNum;
    private String isNewMobile;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public String getIsNewMobile() {
        return isNewMobile;
    }
}
