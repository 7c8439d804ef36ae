/*
 * Holds one work entry: an int id and type, a nickname and avatar, a title, text content, one
 * image string and a creation time as a long. Getters and setters pass values through unchanged.
 */
package application.source.bean;

import java.io.Serializable;

public class Works implements Serializable {

    private int workId;
    /**
     * type is an int code that defaults to 0 when unset; this class does not define what its
     * values mean.
     */
    private int type;
    private String nickname;
    private String avatar;
    private String title;
    private String content;
    private String image;
    /**
     * createTime is a long, so it reads as 0 when never set and carries no text format.
     */
    private long createTime;

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
