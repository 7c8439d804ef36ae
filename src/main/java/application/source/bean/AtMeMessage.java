/*
 * Serializable record of one message item: avatar, sender nickname, title and a long createTime.
 * Only plain getters and setters; createTime is 0 if never set, and this class fixes no time unit
 * for it.
 */
package application.source.bean;

import java.io.Serializable;

public class AtMeMessage implements Serializable {

    private String avatar;
    private String fromUserNickname;
    private String title;
    private long createTime;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
