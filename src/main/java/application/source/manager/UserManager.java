/*
 * Stores the signed-in user's profile and session flags as separate entries in a SharedPreferences
 * the caller supplies, and builds an AppUser back from them. The public static key names are used
 * by every save, read and remove method, so what saveUser writes under a key is what getUser reads
 * back. Login state is worked out, not stored as a flag: isLogin checks for a non-empty user id,
 * and isPlatformLogin checks for a non-empty third-party access token. Every write goes through
 * apply, so the change reaches memory at once and disk in the background.
 */
package application.source.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import application.source.app.App;
import application.source.db.bean.AppUser;
import application.source.ui.activity.NewUserInfoCommonActivity2;
import application.source.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class UserManager {
    private static final String TAG = "UserManager";

    /**
     * Key for the user id. An empty or missing value here is what makes isLogin return false.
     */
    public static String UID = "USER_ID";
    public static String TOKEN = "RONG_TOKEN";
    public static String ACCOUNT = "LOGIN_ACCOUNT";
    public static String USERNAME = "USER_USERNAME";
    public static String NICKNAME = "USER_NICKNAME";
    /**
     * 签名
     */
    public static String SIGN_NOTE = "USER_SIGNNOTE";
    public static String APPAREA = "APPAREA";
    public static String AVATAR = "AVATAR";
    /**
     * 用户类型
     */
    public static String TYPE = "type";
    public static String ISDECORATE = "isdecorate";
    public static String GENDER = "gender";
    public static String HOUSE_ID = "houseid";
    public static String HOUSE_HAS_EDIT = "houseHasEdit";
    public static String HOUSE_COUNT = "houseCount";
    public static String WORKS_COUNT = "worksCount";
    public static String MEASURE_HOUSE_COUNT = "measureHouseCount";
    public static String RongIM_token = "RongIM_token";

    public static String platform_access_token = "platform_access_token";
    public static String platform_from = "platform_from";

    public static String USER_MOBILE = "user_mobile";


    public static void saveUser(SharedPreferences mSetting, AppUser appuser) {
        SharedPreferences.Editor edit = mSetting.edit();
        // Writes every profile field from appuser in one editor batch, so all of them become
        // visible together when apply runs.
        edit.putString(UID, appuser.getUid());
        edit.putString(TOKEN, appuser.getToken());
        edit.putString(USERNAME, appuser.getUsername());
        edit.putString(NICKNAME, appuser.getNickname());

        edit.putString(AVATAR, appuser.getAvatar());
        edit.putString(SIGN_NOTE, appuser.getSignNote());
        edit.putString(APPAREA, appuser.getAppArea());

        edit.putInt(ISDECORATE, appuser.getIsdecorate());
        edit.putInt(TYPE, appuser.getType());
        edit.putInt(GENDER, appuser.getGender());

        edit.putString(RongIM_token, appuser.getRongToken());
        edit.putInt(HOUSE_ID, appuser.getHouseId());
        edit.putInt(HOUSE_HAS_EDIT, appuser.getHasEdit());
        edit.putInt(HOUSE_COUNT, appuser.getHouseCount());
        edit.putInt(WORKS_COUNT, appuser.getWorksCount());
        edit.putInt(MEASURE_HOUSE_COUNT, appuser.getProgressHouseCount());
        edit.putString(USER_MOBILE, appuser.getMobile());

        edit.apply();
        // The first-login flag is written through its own editor and apply, after the profile
        // batch.
        saveFirstLogin(mSetting, true);
    }

    /**
     * Stores only the user id. That is already enough for isLogin to report true, while the other
     * profile entries keep whatever values they held before.
     */
    public static void saveFirstUser(SharedPreferences mSetting, AppUser appuser) {
        SharedPreferences.Editor edit = mSetting.edit();
        edit.putString(UID, appuser.getUid());
        edit.apply();
    }

    public static void saveRongToken(SharedPreferences mSetting, String rongToken) {
        SharedPreferences.Editor edit = mSetting.edit();
        edit.putString(RongIM_token, rongToken);
        edit.apply();
    }

    public static void saveUser4Mine(SharedPreferences mSetting, AppUser appuser) {
        SharedPreferences.Editor edit = mSetting.edit();
        // Writes fewer fields than saveUser. TOKEN, ISDECORATE, the house and works entries and
        // USER_MOBILE are not touched, so they keep their values from the last full save, and the
        // first-login flag is not set.
        edit.putString(UID, appuser.getUid());
        edit.putString(USERNAME, appuser.getUsername());
        edit.putString(NICKNAME, appuser.getNickname());

        edit.putString(AVATAR, appuser.getAvatar());
        edit.putString(SIGN_NOTE, appuser.getSignNote());
        edit.putString(APPAREA, appuser.getAppArea());

        edit.putInt(TYPE, appuser.getType());
        edit.putInt(GENDER, appuser.getGender());

        edit.putString(RongIM_token, appuser.getRongToken());
        edit.apply();
    }

    public static AppUser getUser(SharedPreferences mSetting) {
        // Always returns a new AppUser, even when nothing was saved. Missing strings come back
        // empty, isdecorate and gender come back as -1, and type, house id, edit flag and the
        // counts come back as 0, so a stored 0 looks the same as a missing entry.
        AppUser user = new AppUser();
        user.setUid(mSetting.getString(UID, ""));
        user.setToken(mSetting.getString(TOKEN, ""));
        user.setUsername(mSetting.getString(USERNAME, ""));
        user.setNickname(mSetting.getString(NICKNAME, ""));
        user.setSignNote(mSetting.getString(SIGN_NOTE, ""));

        user.setAvatar(mSetting.getString(AVATAR, ""));
        user.setAppArea(mSetting.getString(APPAREA, ""));

        user.setIsdecorate(mSetting.getInt(ISDECORATE, -1));
        user.setType(mSetting.getInt(TYPE, 0));
        user.setGender(mSetting.getInt(GENDER, -1));


        user.setRongToken(mSetting.getString(RongIM_token, ""));
        user.setHouseId(mSetting.getInt(HOUSE_ID, 0));
        user.setHasEdit(mSetting.getInt(HOUSE_HAS_EDIT, 0));

        user.setHouseCount(mSetting.getInt(HOUSE_COUNT, 0));
        user.setWorksCount(mSetting.getInt(WORKS_COUNT, 0));
        user.setProgressHouseCount(mSetting.getInt(MEASURE_HOUSE_COUNT, 0));
        user.setMobile(mSetting.getString(USER_MOBILE, ""));
        return user;
    }

    public static String getRongToken(SharedPreferences mSetting) {
        return mSetting.getString(RongIM_token, "");
    }

    public static void removeRongToken(SharedPreferences mSetting) {
        SharedPreferences.Editor edit = mSetting.edit();
        edit.remove(RongIM_token);
        edit.apply();
    }

    /**
     * The login account has its own key, separate from UID, so removeLoginId leaves it stored.
     */
    public static void saveAccount(SharedPreferences mSetting, String account) {
        SharedPreferences.Editor edit = mSetting.edit();
        edit.putString(ACCOUNT, account);
        edit.apply();
    }

    public static void saveFirstLogin(SharedPreferences mSetting, boolean isfirst) {
        SharedPreferences.Editor edit = mSetting.edit();
        // The key is a literal, not one of the public constants above.
        edit.putBoolean("saveFirstLogin", isfirst);
        edit.apply();
    }

    public static void saveFirstClean(SharedPreferences mSetting, boolean isClean) {
        SharedPreferences.Editor edit = mSetting.edit();
        edit.putBoolean("saveFirstClean", isClean);
        edit.apply();
    }

    public static String getAccount(SharedPreferences mSetting) {
        return mSetting.getString(ACCOUNT, "");
    }

    public static String getUserID(SharedPreferences mSetting) {
        return mSetting.getString(UID, "");
    }

    public static String getUserNickname(SharedPreferences mSetting) {
        return mSetting.getString(NICKNAME, "");
    }

    public static void saveDecorateNO(SharedPreferences mSetting, String DecorateNO) {
        // The key is the current user id plus "_member", so each user id gets its own entry. For
        // id "42" the key is "42_member", and when no id is stored the key is just "_member".
        // getDecorateNO builds the same key, so both methods must run while the same user is
        // signed in.
        String Uid = getUserID(mSetting);
        Uid = Uid + "_member";
        SharedPreferences.Editor edit = mSetting.edit();
        edit.putString(Uid, DecorateNO);
        edit.apply();
    }

    public static String getDecorateNO(SharedPreferences mSetting) {
        String Uid = getUserID(mSetting);
        Uid = Uid + "_member";
        return mSetting.getString(Uid, "");
    }

    public static boolean isLogin(SharedPreferences mSettings) {
        // Logs the stored id on every call, then treats any non-empty id as signed in.
        String uid = getUserID(mSettings);
        Logger.e(TAG, "uid = " + uid);
        return !TextUtils.isEmpty(uid);
    }

    public static void removeLoginId(SharedPreferences mSettings) {
        SharedPreferences.Editor edit = mSettings.edit();
        // Removes only the id, which is enough to make isLogin false. The other profile fields,
        // the account and the tokens stay stored.
        edit.remove(UID);
        edit.apply();
    }

    public static void removeMobile(SharedPreferences mSettings) {
        SharedPreferences.Editor edit = mSettings.edit();
        edit.remove(UserManager.USER_MOBILE);
        edit.apply();
    }

    public static boolean isPlatformLogin(SharedPreferences mSettings) {
        // Only the access token decides the result; the platform_from value is not checked.
        String token = mSettings.getString(platform_access_token, "");
        return !TextUtils.isEmpty(token);
    }

    public static void setPlatformLoginInfo(SharedPreferences mSettings, String access_token, String from) {
        SharedPreferences.Editor edit = mSettings.edit();
        edit.putString(platform_access_token, access_token);
        edit.putString(platform_from, from);
        edit.apply();
    }

    public static String getPlatformType(SharedPreferences mSettings) {
        return mSettings.getString(platform_from, "");
    }

    public static void removePlatformLoginInfo(SharedPreferences mSettings) {
        // Removes both platform entries in one batch, so isPlatformLogin and getPlatformType both
        // return their empty results afterwards.
        SharedPreferences.Editor edit = mSettings.edit();
        edit.remove(platform_access_token);
        edit.remove(platform_from);
        edit.apply();
    }

    /**
     * 获取对应的个人设置界面
     */
    public static Class<?> jumpUserInfo(String type) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so type must
        // be a decimal integer string such as "3".
        return jumpUserInfo(Integer.parseInt(type));
    }

    public static Class<?> jumpUserInfo(int type) {
        // The same activity class is returned for every type. The type only changes the label
        // written under "jumpUserInfo", which goes to the default preferences from App.getContext,
        // not to a caller-supplied SharedPreferences.
        String strFromtype2 = AppUser.getStringFromType2(type);
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        SharedPreferences.Editor edit = mSettings.edit();
        edit.putString("jumpUserInfo", strFromtype2);
        edit.apply();
        return NewUserInfoCommonActivity2.class;
    }


    public static class Net {

        public static void getUserInfoFromServer(final Context mContext, final String uid, final onGetUserinfoSuccessListener onGetUserinfoSuccessListener) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
        }

        private static void saveAppuser4xutils(Context mContext, AppUser appUser) {

        }

        public interface onGetUserinfoSuccessListener {

            void onGetUserinfoSuccess(AppUser appUser);
        }
    }
}
