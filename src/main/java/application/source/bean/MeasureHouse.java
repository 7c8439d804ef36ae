/*
 * Carries one serializable record of string fields: a progress house id, a user type, a nickname
 * and avatar, unit, floor, address, text content, a single image, an images string and a creation
 * time. Each field is read and written only through its paired getter and setter, with no checks,
 * so any of them may be null.
 */
package application.source.bean;

import java.io.Serializable;

/**
 * Every field is a String, including createTime and floor, so no number or date format is enforced
 * here.
 */
public class MeasureHouse implements Serializable {

    private String progressHouseId;
    private String userType;
    private String nickname;
    private String avatar;
    private String unit;
    private String floor;
    private String address;
    private String content;
    private String image;
    /**
     * image and images are separate fields; neither setter touches the other, and this class does
     * not split or join the images string.
     */
    private String images;
    private String createTime;

    public String getProgressHouseId() {
        return progressHouseId;
    }

    public void setProgressHouseId(String progressHouseId) {
        this.progressHouseId = progressHouseId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
