/*
 * Carries what a share dialog needs: a title, a description, an int style code, a share image and
 * a link. Each has a getter and setter, and none is checked.
 */
package application.source.bean;

import java.io.Serializable;

public class SharedialogBean implements Serializable {

    private String title;
    private String description;
    /**
     * style defaults to 0 when not set; this class gives its values no meaning and does not check
     * their range.
     */
    private int style;
    private String shareImg;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
