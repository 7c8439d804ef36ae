/*
 * Holds one friend-request system message: a target id used as the key, a nickname, an avatar and
 * an int user type. Its DAO stores each of these as a column.
 */
package application.source.db.bean;

import java.io.Serializable;

/**
 * 系统消息（好友请求），表 CHAT_SYSTEM_MESSAGE（targetId 为主键）
 */
public class ChatSystemMessage implements Serializable {
    private String targetId;
    private String nickname;
    private String avatar;
    /**
     * userType defaults to 0 and maps to a NOT NULL integer column.
     */
    private int userType;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
