/*
 * Holds one site entry: a name, an icon, a description, a phone, a website, an address and a web
 * link. All are strings read and written through getter and setter pairs with no checks, and the
 * whole object is serializable.
 */
package application.source.bean;

import java.io.Serializable;

public class WebSiteBean implements Serializable {

    private String name;
    private String icon;
    private String description;
    /**
     * phone is stored as free text and is not validated or normalized.
     */
    private String phone;
    /**
     * website and webURL are two separate fields; neither setter touches the other, so they can
     * differ.
     */
    private String website;
    private String address;
    private String webURL;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }
}
