/*
 * Serializable record of one progress detail entry. It holds an author uid, nickname, avatar and
 * userType, text content and comment, phone, size and price strings, and three long times. Images
 * are kept both as one string and as a list of KeyAndValue pairs. The list has two setters,
 * setImagesList and setImageList, that write the same field, so whichever is called last wins.
 */
package application.source.bean;

import java.io.Serializable;
import java.util.List;

public class DecorateProgressDetailsItem implements Serializable {

    private int detailId;
    private long uid;
    private String nickname;
    private String avatar;
    private int userType;
    private String content;
    private String comment;
    private String phone;
    /**
     * size and price are text, so any arithmetic needs parsing by the caller first.
     */
    private String size;
    private String price;
    /**
     * create_time uses an underscore while startTime and endTime are camel case; all three are
     * longs that default to 0.
     */
    private long create_time;
    private long startTime;
    private long endTime;
    /**
     * Nothing here keeps images and imagesList in step; each must be set on its own.
     */
    private String images;
    private List<KeyAndValue> imagesList;

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<KeyAndValue> getImagesList() {
        return imagesList;
    }

    public void setImagesList(List<KeyAndValue> imagesList) {
        this.imagesList = imagesList;
    }

    /**
     * Writes the same field as setImagesList, replacing any list stored through that name.
     */
    public void setImageList(List<KeyAndValue> imagesList) {
        this.imagesList = imagesList;
    }
}
