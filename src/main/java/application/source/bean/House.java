/*
 * Serializable house record. It holds id, uid, nickname and avatar, then unit, area, type, square,
 * budget, members, style, styleSmall and imgBig, all as strings, plus a long powerTime. Each
 * accessor is a plain getter or setter with no parsing or checks.
 */
package application.source.bean;

import java.io.Serializable;

public class House implements Serializable {

    /**
     * id and uid are strings, unlike the long uid of FriendCircle, so comparing across these beans
     * needs a conversion.
     */
    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String unit;
    private String area;
    private String type;
    /**
     * square, budget and members are text, so any numeric use means parsing them first.
     */
    private String square;
    private String budget;
    private String members;
    private String style;
    private String styleSmall;
    private String imgBig;
    /**
     * powerTime is the only numeric field and is 0 when never set.
     */
    private long powerTime;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSquare() {
        return square;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyleSmall() {
        return styleSmall;
    }

    public void setStyleSmall(String styleSmall) {
        this.styleSmall = styleSmall;
    }

    public String getImgBig() {
        return imgBig;
    }

    public void setImgBig(String imgBig) {
        this.imgBig = imgBig;
    }

    public long getPowerTime() {
        return powerTime;
    }

    public void setPowerTime(long powerTime) {
        this.powerTime = powerTime;
    }
}
