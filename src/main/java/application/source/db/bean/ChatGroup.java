/*
 * Holds a chat group record. Six fields are stored as table columns: id, uid, name, avatar, user
 * count and progress id. The remaining fields carry extra data from group applications and search
 * results, and the DAO never writes or reads them. Values pass through getters and setters
 * unchanged, and user_count is a String, not a number.
 */
package application.source.db.bean;

import java.io.Serializable;

/**
 * 群组，表 CHAT_GROUP（id 为主键）；入群申请、搜索结果也用它
 */
public class ChatGroup implements Serializable {
    /**
     * id is the primary key of CHAT_GROUP; a null id makes hasKey false for this entity.
     */
    private String id;
    private String uid;
    private String name;
    private String avatar;
    private String user_count;
    private String progress_id;

    // KEEP FIELDS - 不入库，群申请、搜索结果中的字段
    private String nickname;
    /**
     * type and create_time read as 0 until set, and because these fields are not columns, a group
     * loaded from the table always has them at those defaults.
     */
    private int type;
    private String state;
    private String applyId;
    /**
     * create_time is a long here, while every stored column is text.
     */
    private long create_time;
    private String creator;
    private String creator_avatar;
    private String group_avatar;
    private String group_num;
    private String message;
    // KEEP FIELDS END

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns user_count exactly as stored; nothing here turns it into a number.
     */
    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getProgress_id() {
        return progress_id;
    }

    public void setProgress_id(String progress_id) {
        this.progress_id = progress_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator_avatar() {
        return creator_avatar;
    }

    public void setCreator_avatar(String creator_avatar) {
        this.creator_avatar = creator_avatar;
    }

    public String getGroup_avatar() {
        return group_avatar;
    }

    public void setGroup_avatar(String group_avatar) {
        this.group_avatar = group_avatar;
    }

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
