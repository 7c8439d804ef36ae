/*
 * Holds three strings for one entry: a uid, a nickname and a title. It has getter and setter pairs
 * and no validation, so any field left unset stays null.
 */
package application.source.bean;

import java.io.Serializable;

public class PublicNumber implements Serializable {

    private String uid;
    private String nickname;
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
