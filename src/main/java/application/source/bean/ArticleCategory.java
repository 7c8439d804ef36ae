/*
 * Serializable category record with an int id, a name and an int pid; only plain accessors, with
 * no validation, and both ints default to 0 when unset.
 */
package application.source.bean;

import java.io.Serializable;

public class ArticleCategory implements Serializable {

    private int id;
    private String name;
    private int pid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
