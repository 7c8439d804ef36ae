/*
 * Holds a picture group summary: an int group id, a title and a cover image string. The group id
 * reads as 0 until it is set, and the strings read as null.
 */
package application.source.bean;

import java.io.Serializable;

public class PictureItem implements Serializable {

    private int group_id;
    private String title;
    private String cover_img;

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
}
