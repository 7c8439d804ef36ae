/*
 * Opens the userinfos.db greenDAO database for an application context and exposes its session.
 * getInstance builds a new instance only when none exists or the stored context differs, so every
 * caller in one application shares one DaoSession.
 */
package application.source.module.chat.database;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * 融云用户信息数据库，每个 Application 一个
 */
public class DBManager {
    private static DBManager sInstance;

    private final Context mContext;
    private final DaoSession mDaoSession;

    private DBManager(Context context) {
        mContext = context;
        // This is schema version 1. onCreate runs only when the database file is first created, so
        // the table is created exactly once.
        Database db = new DatabaseOpenHelper(context, "userinfos.db", 1) {
            @Override
            public void onCreate(Database db) {
                UserInfosDao.createTable(db, false);
            }
        }.getWritableDb();
        mDaoSession = new DaoSession(db);
    }

    /**
     * synchronized, so two threads making the first call at the same time cannot build two
     * instances.
     */
    public static synchronized DBManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DBManager(app);
        }
        return sInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
