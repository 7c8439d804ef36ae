/*
 * Serializable user model that holds profile, relationship, permission and chat settings,
 * persisted through DbUserHelper with uid as its identifier. Each constructor fills only some of
 * the fields and leaves the rest at Java defaults, except nickname and mobile, which start as
 * empty strings. Two static helpers convert an AppUser into a UserInfos and map numeric type codes
 * to Chinese role labels.
 */
package application.source.db.bean;

import application.source.module.chat.database.UserInfos;

import java.io.Serializable;

/**
 * 应用业务用户模型
 */
public class AppUser implements Serializable {

    /**
     * DbUserHelper uses this identifier to find, compare and delete users. It stays null under the
     * two-argument constructor.
     */
    private String uid;
    private String appArea;//地区，群组中用

    /*用户名*/
    private String username;
    /*用户昵称*/
    private String nickname = "";
    /*头像地址*/
    private String avatar;
    /*性别*/
    private int gender;
    /*第三方登录openid*/
    private String openid;
    /*用户签名*/
    private String signNote;

    /*人员类型*/
    private int type;
    /*
    900,系统管理员
    901,普通管理员
    902,装修号
    903,录入资料的人
    0-9,用户类型
    1000,自媒体
     */
    private int isdecorate;

    //是否已经填写装修信息,1：填写过，0：没有填写过
    private int hasEdit;
    /*房屋数量*/
    private int houseCount;

    //我关注的进度个数
    private int progressHouseCount;

    /*手机号*/
    private String mobile = "";

    /**
     * 信任关系
     * 1：审核通过
     * 0：审核未通过
     * -1:未填写信任关系
     */
    private int state;

    /*验证消息的id**/
    private long applyId;

    //保存从登录获取到token
    private String token;
    /*申请到的融云的token */
    private String rongToken;

    /*第一套房ID**/
    private int houseId;

    /*是否是好友*/
    private int isFriend;

    /*是否对房屋开放进度（对家人，朋友）**/
    private int isHousePowered;
    /*是否对节点开放进度（对楼层逻辑，组内其他人）*/
    private int isProgressPowered;

    private int isFans;

    /*作品个数,商家是案例个数,个人是作品个数 **/
    private int worksCount;
    //设置拼音
    private String sortLetters;
    /**
     * Because it is static final, it belongs to the class and is not part of any instance's
     * serialized state.
     */
    public static final String pinnedString = "a~b~c";
    /**
     * Public with no accessors, so callers read and write it directly. As a non-transient int, it
     * is serialized with the object.
     */
    public int drawableResource;
    private int isTop;//是否置顶，0:不置顶，1置顶
    private int isQuiet;//是否免打扰 0：不免打扰，1：免打扰
    private boolean isApplyFriend = false;//是否已经申请添加这个好友了


    /**
     * Leaves every field at its default: nickname and mobile stay empty strings, and isApplyFriend
     * stays false.
     */
    public AppUser() {
    }

    /**
     * Fills only nickname and the sort letters, so uid stays null.
     */
    public AppUser(String nickname, String letters) {
        this.nickname = nickname;
        this.sortLetters = letters;
    }


    /**
     * Sets uid, nickname and drawableResource. All other fields keep their defaults.
     */
    public AppUser(String uid, String nickname, int drawableResource) {
        this.uid = uid;
        this.nickname = nickname;
        this.drawableResource = drawableResource;
    }

    /**
     * Sets the six basic profile fields. Counts, flags and tokens keep their defaults.
     */
    public AppUser(String uid, String username, String nickname, String avatar, int gender, int type) {
        this.uid = uid;
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.type = type;
    }


    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * DbUserHelper reads this for every lookup and comparison.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getProgressHouseCount() {
        return progressHouseCount;
    }

    public void setProgressHouseCount(int progressHouseCount) {
        this.progressHouseCount = progressHouseCount;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getHasEdit() {
        return hasEdit;
    }

    public void setHasEdit(int hasEdit) {
        this.hasEdit = hasEdit;
    }

    public int getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(int houseCount) {
        this.houseCount = houseCount;
    }

    public int getWorksCount() {
        return worksCount;
    }


    public void setWorksCount(int worksCount) {
        this.worksCount = worksCount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the empty string until a value is set, so a user built with the no-argument
     * constructor has a non-null nickname.
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsdecorate() {
        return isdecorate;
    }

    public void setIsdecorate(int isdecorate) {
        this.isdecorate = isdecorate;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAppArea() {
        return appArea;
    }

    public void setAppArea(String appArea) {
        this.appArea = appArea;
    }

    public String getSignNote() {
        return signNote;
    }

    public void setSignNote(String signNote) {
        this.signNote = signNote;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getApplyId() {
        return applyId;
    }

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    /**
     * Also defaults to the empty string rather than null.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }


    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }


    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }


    //是否对房屋开放进度（对家人，朋友）**/
    public int getIsHousePowered() {
        return isHousePowered;
    }

    public void setIsHousePowered(int isHousePowered) {
        this.isHousePowered = isHousePowered;
    }

    //是否对节点开放进度（对楼层逻辑，组内其他人）**/
    public int getIsProgressPowered() {
        return isProgressPowered;
    }

    public void setIsProgressPowered(int isProgressPowered) {
        this.isProgressPowered = isProgressPowered;
    }

    public int getIsFans() {
        return isFans;
    }

    public void setIsFans(int isFans) {
        this.isFans = isFans;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;

    }

    public String getSortLetters() {
        return sortLetters;
    }


    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsQuiet() {
        return isQuiet;
    }

    public void setIsQuiet(int isQuiet) {
        this.isQuiet = isQuiet;
    }

    public boolean isApplyFriend() {
        return isApplyFriend;
    }

    public void setApplyFriend(boolean applyFriend) {
        isApplyFriend = applyFriend;
    }

    /**
     * Maps uid to userid, nickname to username and avatar to portrait.
     */
    public static UserInfos AppUser2RongIMUserInfos(AppUser appUser) {
        // A new UserInfos is built on every call, and appUser must not be null.
        UserInfos user = new UserInfos();
        // Appending an empty string turns a null uid into the text "null".
        user.setUserid(appUser.getUid() + "");
        user.setUsername(appUser.getNickname());
        user.setPortrait(appUser.getAvatar());
        // The status is always the string "0", whatever the fields of appUser hold.
        user.setStatus("0");
        return user;
    }

    /**
     * <p>获取各种身份类型</p>
     */
    public static String getStringFromType2(int type) {
        // Any code not listed, such as 10 or -1, falls through the switch and returns this empty
        // string.
        String identify = "";
        switch (type) {
            case 0:
                identify = "装友";
                break;
            case 1:
                identify = "设计师";
                break;
            case 2:
                identify = "效果图";
                break;
            case 3:
                identify = "施工图";
                break;
            case 4:
                identify = "工长";
                break;
            case 5:
                identify = "监理";
                break;
            case 6:
                identify = "建材商";
                break;
            case 7:
                identify = "装饰公司";
                break;
            case 8:
                identify = "设计工作室";
                break;
            case 9:
                identify = "专业施工";
                break;
            // The cases are not in numeric order, with 1000 placed before 900 to 903. This changes
            // nothing, because switch matches by value.
            case 1000:
                identify = "自媒体";
                break;
            case 900:
                identify = "系统管理员";
                break;
            case 901:
                identify = "普通管理员";
                break;
            case 902:
                identify = "装修号";
                break;
            case 903:
                identify = "录入资料的人";
                break;


        }
        return identify;
    }

}
