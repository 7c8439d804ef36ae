/*
 * Serializable list row holding an account's uid, nickname, avatar and signNote, an unread count,
 * and the id, title and time of a news item. Accessors keep the underscored field names, for
 * example getNo_read_num and setNews_time.
 */
package application.source.bean;

import java.io.Serializable;

public class DecorateNOBean implements Serializable {

    private String uid;
    private String nickname;
    private String avatar;
    private String signNote;
    /**
     * Plain int defaulting to 0, so an unset count and a count of zero look the same.
     */
    private int no_read_num;
    private String news_id;
    private String news_title;
    /**
     * A long that is 0 when never set; this class fixes no time unit for it.
     */
    private long news_time;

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

    public String getSignNote() {
        return signNote;
    }

    public void setSignNote(String signNote) {
        this.signNote = signNote;
    }

    public int getNo_read_num() {
        return no_read_num;
    }

    public void setNo_read_num(int no_read_num) {
        this.no_read_num = no_read_num;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public long getNews_time() {
        return news_time;
    }

    public void setNews_time(long news_time) {
        this.news_time = news_time;
    }
}
