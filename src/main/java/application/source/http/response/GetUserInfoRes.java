/*
 * Holds a user-info response: the return code, the message and the user record, all read through
 * getters only.
 */
package application.source.http.response;

import application.source.db.bean.AppUser;

public class GetUserInfoRes {

    private String ReturnCode;
    private String ReturnMsg;
    private AppUser user;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public AppUser getUser() {
        return user;
    }
}
