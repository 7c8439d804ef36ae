/*
 * One serializable image of a note, linked to the note through note_id.
 */
package application.source.bean;

import java.io.Serializable;

/**
 * 随手记图片Bean
 */
public class NotepadImage implements Serializable {
    public String id;
    public String note_id;// 随手记id
    public String add_time;
    public String image;
}
