/*
 * Gives each helper a GreenDAO session shared across instances. The constructor opens the database
 * once per application context and hands that same session to every later instance.
 */
package application.source.db;

import android.content.Context;

import application.source.db.bean.DaoMaster;
import application.source.db.bean.DaoSession;

/**
 * GreenDao 会话，每个 Application 共用一个
 */
public class DbBaseHelper {
    private static Context sContext;
    private static DaoSession sDaoSession;

    protected DaoSession daoSession;

    DbBaseHelper(Context context) {
        Context app = context.getApplicationContext();
        // Locking on the class keeps two threads from each building a session for the same
        // context.
        synchronized (DbBaseHelper.class) {
            // A different application context replaces the static session; the same context reuses
            // it without reopening the database.
            if (sContext != app) {
                sContext = app;
                sDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(app, "jimi.db").getWritableDb()).newSession();
            }
            daoSession = sDaoSession;
        }
    }
}
