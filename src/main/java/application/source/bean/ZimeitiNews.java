/*
 * Holds one news entry: an int id, a title, a description, an image, a creation time as a long and
 * a view link string.
 */
package application.source.bean;

import java.io.Serializable;

public class ZimeitiNews implements Serializable {

    private int id;
    private String title;
    private String describe;
    private String image;
    private long createTime;
    /**
     * viewUrl is public while the other fields are private, so setting it directly and calling
     * setViewUrl have the same effect.
     */
    public String viewUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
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

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
