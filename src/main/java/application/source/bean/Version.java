/*
 * Holds one version entry: a name, a number, a comment and an app link. All are strings with
 * getter and setter pairs.
 */
package application.source.bean;

import java.io.Serializable;

public class Version implements Serializable {

    private String name;
    /**
     * num is a String, and this class offers no way to compare two Version objects.
     */
    private String num;
    private String comment;
    private String appurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }
}
