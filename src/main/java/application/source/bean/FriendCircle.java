/*
 * Serializable post record for a friend circle feed. Beside author fields (uid, nickname, avatar,
 * user_type), it holds the post's content, link_url, effectTime, and small and big image strings
 * with a width and height. Comments and praises are held twice: as the raw strings commentList and
 * praiseList, and as the typed lists listComment and listPraise. No code here keeps the two forms
 * in step, so both must be filled if both are read.
 */
package application.source.bean;

import java.io.Serializable;
import java.util.List;

public class FriendCircle implements Serializable {

    /**
     * id is a long here, unlike the int id of FeedBack and Article.
     */
    private long id;
    private long uid;
    private String nickname;
    private String avatar;
    private String user_type;
    private String content;
    private String link_url;
    private long effectTime;
    private String imgSmall;
    private String imgBig;
    /**
     * image_w and image_h are ints defaulting to 0, so an unset size reads as zero width and
     * height.
     */
    private int image_w;
    private int image_h;
    private String commentList;
    private String praiseList;
    /**
     * The typed lists start null rather than empty, so getListComment and getListPraise can return
     * null for a post never given them.
     */
    private List<FriendCircleComment> listComment;
    private List<FriendCirclePraise> listPraise;
    private String tag;
    /**
     * isCollected is a string, not a boolean, so its values are compared as text.
     */
    private String isCollected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public long getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(long effectTime) {
        this.effectTime = effectTime;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public String getImgBig() {
        return imgBig;
    }

    public void setImgBig(String imgBig) {
        this.imgBig = imgBig;
    }

    public int getImage_w() {
        return image_w;
    }

    public void setImage_w(int image_w) {
        this.image_w = image_w;
    }

    public int getImage_h() {
        return image_h;
    }

    public void setImage_h(int image_h) {
        this.image_h = image_h;
    }

    public String getCommentList() {
        return commentList;
    }

    public void setCommentList(String commentList) {
        this.commentList = commentList;
    }

    public String getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(String praiseList) {
        this.praiseList = praiseList;
    }

    public List<FriendCircleComment> getListComment() {
        return listComment;
    }

    public void setListComment(List<FriendCircleComment> listComment) {
        this.listComment = listComment;
    }

    public List<FriendCirclePraise> getListPraise() {
        return listPraise;
    }

    public void setListPraise(List<FriendCirclePraise> listPraise) {
        this.listPraise = listPraise;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }
}
