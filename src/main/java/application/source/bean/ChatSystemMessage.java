/*
 * Serializable holder of four strings, msgType, nickname, title and avatar, with plain getters and
 * setters and no checks. msgType is a string, so callers compare it as text rather than against an
 * enum.
 */
package application.source.bean;

import java.io.Serializable;

public class ChatSystemMessage implements Serializable {

    private String msgType;
    private String nickname;
    private String title;
    private String avatar;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
