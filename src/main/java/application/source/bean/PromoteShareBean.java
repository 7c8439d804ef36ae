/*
 * Carries one shareable promotion entry: an id, a name, a description, a thumbnail, a share link
 * and a promotion time. All of them are strings with getter and setter pairs.
 */
package application.source.bean;

import java.io.Serializable;

public class PromoteShareBean implements Serializable {

    /**
     * id is stored as a String, so no numeric range applies to it.
     */
    private String id;
    private String name;
    private String describe;
    private String thumb;
    private String shareUrl;
    /**
     * promoteTime is kept as a String with no format enforced here.
     */
    private String promoteTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPromoteTime() {
        return promoteTime;
    }

    public void setPromoteTime(String promoteTime) {
        this.promoteTime = promoteTime;
    }
}
