/*
 * Serializable share item with an int ID, a name, a detailURL and an image string; the upper-case
 * ID field gives accessors named getID and setID.
 */
package application.source.bean;

import java.io.Serializable;

public class DecorateShareBean implements Serializable {

    private int ID;
    private String name;
    private String detailURL;
    private String image;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
