/*
 * Holds one serializable picture record: a type id and name, the group id it belongs to, a title,
 * a cover image, a picture data string, a share link, a tag name, a nickname and avatar, and a
 * creation time. Fields are plain values passed through getter and setter pairs with no checks.
 */
package application.source.bean;

import java.io.Serializable;

public class PictureInner implements Serializable {

    /**
     * typeid and group_id are ints, so they read as 0 when never set, while the string fields read
     * as null.
     */
    private int typeid;
    private String typename;
    private int group_id;
    private String title;
    private String cover_img;
    /**
     * picture_data is kept as one raw String; nothing here parses it into parts.
     */
    private String picture_data;
    private String share_url;
    private String tag_name;
    private String nickname;
    private String avatar;
    /**
     * created_at is a String, so no date format is enforced.
     */
    private String created_at;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getPicture_data() {
        return picture_data;
    }

    public void setPicture_data(String picture_data) {
        this.picture_data = picture_data;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
