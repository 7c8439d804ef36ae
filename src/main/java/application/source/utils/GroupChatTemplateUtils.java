/*
 * Decides from the stored user type, and for group chats also from the site id, whether message
 * templates are offered.
 */
package application.source.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import application.source.manager.UserManager;

/**
 * 群聊中是否显示消息模板
 */
public class GroupChatTemplateUtils {

    /**
     * 工地群(有工地id)且当前用户可用模板
     */
    public static boolean showTemplateInGroupChat(String progressId, SharedPreferences setting) {
        // A null or empty id short-circuits to false without reading preferences.
        return !TextUtils.isEmpty(progressId) && showTemplateInGroupChat(setting);
    }

    /**
     * 模板只给从业者用: 用户类型1-9(设计师、工长、监理、装饰公司等), 0为装友
     */
    public static boolean showTemplateInGroupChat(SharedPreferences setting) {
        // A missing key reads as 0, so unknown users get no templates; e.g. type 3 passes and 10
        // fails.
        int type = setting.getInt(UserManager.TYPE, 0);
        return type >= 1 && type <= 9;
    }
}
