/*
 * Serializable note with a title, content, comment, creation time and its attached NotepadImage
 * list.
 */
package application.source.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 随手记详情Bean
 */
public class Notepad implements Serializable {
    public String id;
    public String uid;
    public String title;
    public String content;
    public String comment;
    public String create_time;
    public List<NotepadImage> images;
}
