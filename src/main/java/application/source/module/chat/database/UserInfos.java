/*
 * Plain record for one USER_INFOS row: userid is the key, and name, portrait and status are text.
 * UserInfosDao reads and writes the record through these accessors.
 */
package application.source.module.chat.database;

/**
 * 融云会话中显示的用户信息，表 USER_INFOS（userid 为主键）
 */
public class UserInfos {
    private String userid;
    private String username;
    private String portrait;
    private String status;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
