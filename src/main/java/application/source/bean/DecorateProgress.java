/*
 * Serializable summary of one decoration progress entry: progress, house and group ids with the
 * group name, plus a nickname, image, area and powerTime. The ids are strings except owerUid,
 * which is a long.
 */
package application.source.bean;

import java.io.Serializable;

public class DecorateProgress implements Serializable {

    private String progressId;
    /**
     * Held as a long while the neighbouring ids are strings, so comparing it with a string uid
     * needs a conversion.
     */
    private long owerUid;
    private String houseId;
    /**
     * group_id and group_name keep their underscores in the accessor names, as in getGroup_id.
     */
    private String group_id;
    private String group_name;
    private String nickname;
    private String image;
    private String area;
    /**
     * A long that stays 0 when never set; this class fixes no unit for it.
     */
    private long powerTime;

    public String getProgressId() {
        return progressId;
    }

    public void setProgressId(String progressId) {
        this.progressId = progressId;
    }

    public long getOwerUid() {
        return owerUid;
    }

    public void setOwerUid(long owerUid) {
        this.owerUid = owerUid;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getPowerTime() {
        return powerTime;
    }

    public void setPowerTime(long powerTime) {
        this.powerTime = powerTime;
    }
}
