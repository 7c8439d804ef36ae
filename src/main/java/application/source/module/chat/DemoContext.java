/*
 * One shared holder for the last location callback and for access to the local USER_INFOS table.
 * Each table operation fetches the DAO from DBManager with the app context, so lookups, status
 * updates and inserts all use the same per-application database.
 */
package application.source.module.chat;

import application.source.app.App;
import application.source.module.chat.database.DBManager;
import application.source.module.chat.database.UserInfos;
import application.source.module.chat.database.UserInfosDao;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 融云会话的共用数据：最近一次的位置回调和本地好友信息表 USER_INFOS
 */
public class DemoContext {
    private static final DemoContext mInstance = new DemoContext();
    /**
     * Each call to setLastLocationCallback replaces the callback stored before it.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    public static DemoContext getInstance() {
        return mInstance;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        mLastLocationCallback = lastLocationCallback;
    }

    private UserInfosDao getUserInfosDao() {
        return DBManager.getInstance(App.getContext()).getDaoSession().getUserInfosDao();
    }

    public boolean hasUserId(String userId) {
        // True only when a row with this userid exists.
        return getUserInfosDao().load(userId) != null;
    }

    /** 修改好友状态，status "1" 为已是好友 */
    public void updateUserInfos(String userId, String status) {
        // load returns null for an unknown id, so the user must already be stored, for example
        // through insertOrReplaceUserInfo.
        UserInfos userInfos = getUserInfosDao().load(userId);
        userInfos.setStatus(status);
        getUserInfosDao().update(userInfos);
    }

    public void insertOrReplaceUserInfo(UserInfo info, String status) {
        UserInfos userInfos = new UserInfos();
        userInfos.setUserid(info.getUserId());
        userInfos.setUsername(info.getName());
        // String.valueOf turns a null portrait Uri into the text "null" rather than a null column.
        userInfos.setPortrait(String.valueOf(info.getPortraitUri()));
        userInfos.setStatus(status);
        // Replaces any existing row with the same userid, so its name, portrait and status are all
        // overwritten.
        getUserInfosDao().insertOrReplace(userInfos);
    }
}
