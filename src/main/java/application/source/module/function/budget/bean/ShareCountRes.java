/*
 * Status-only response: just errorCode and errorMsg, with no data payload.
 */
package application.source.module.function.budget.bean;

public class ShareCountRes {

    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
