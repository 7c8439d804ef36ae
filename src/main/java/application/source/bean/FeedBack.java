/*
 * Serializable feedback entry: int id, long uid, content text and a long createTime, each with a
 * plain getter and setter; numeric fields are 0 when never set.
 */
package application.source.bean;

import java.io.Serializable;

public class FeedBack implements Serializable {

    private int id;
    private long uid;
    private String content;
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
