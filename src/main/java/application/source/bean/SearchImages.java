/*
 * Holds one image search result: an int group id, a title and a cover image string. It is
 * serializable and set only through setters, and groupID reads as 0 until set.
 */
package application.source.bean;

import java.io.Serializable;

public class SearchImages implements Serializable {

    private int groupID;
    private String title;
    private String coverImg;

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
