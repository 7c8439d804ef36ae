/*
 * Serializable holder for one article: an int id plus title, description, thumb and content
 * strings. Each field has a plain getter and setter that store values unchecked. Being
 * Serializable, an instance can go whole into an Android Bundle or Intent extra.
 */
package application.source.bean;

import java.io.Serializable;

public class Article implements Serializable {

    private int id;
    private String title;
    private String description;
    private String thumb;
    private String content;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
