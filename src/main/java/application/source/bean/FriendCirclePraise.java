/*
 * Serializable praise entry holding a user's long uid and nickname; FriendCircle keeps a list of
 * these in listPraise.
 */
package application.source.bean;

import java.io.Serializable;

public class FriendCirclePraise implements Serializable {

    private long uid;
    private String nickname;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
