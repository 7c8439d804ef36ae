/*
 * Serializable record of a uid, nickname and avatar, all strings; uid is a string here, unlike the
 * long uid of FeedBack and FriendCircle in this package.
 */
package application.source.bean;

import java.io.Serializable;

public class Company implements Serializable {

    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
}
