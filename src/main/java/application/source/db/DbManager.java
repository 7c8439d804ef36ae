/*
 * Static factory that returns the database helper for users, groups or system messages.
 */
package application.source.db;

import android.content.Context;

public class DbManager {
    /**
     * 获取用户数据操作类
     */
    public static DbUserHelper getUserHelper(Context context) {
        // Each call builds a new helper with its own DAO lookup, and nothing is cached.
        DbUserHelper helper = new DbUserHelper(context);
        return helper;
    }

    /**
     * 获取群组数据操作类
     */
    public static DbGroupHelper getGroupHelper(Context context) {
        DbGroupHelper helper = new DbGroupHelper(context);
        return helper;
    }

    /**
     * 获取系统消息数据
     */
    public static DbSystemMessageHelper getChatSystemMessageHelper(Context context) {
        DbSystemMessageHelper helper = new DbSystemMessageHelper(context);
        return helper;
    }


}
