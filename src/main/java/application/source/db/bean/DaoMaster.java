/*
 * Ties the three DAOs to one database at schema version 1. The constructor registers AppUserDao,
 * ChatGroupDao and ChatSystemMessageDao so that newSession can build a DaoSession from their
 * configs. DevOpenHelper creates all three tables when the database file is first made.
 */
package application.source.db.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppUserDao.createTable(db, ifNotExists);
        ChatGroupDao.createTable(db, ifNotExists);
        ChatSystemMessageDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppUserDao.class);
        registerDaoClass(ChatGroupDao.class);
        registerDaoClass(ChatSystemMessageDao.class);
    }

    public DaoSession newSession() {
        // The default session uses session-scoped identity, so loading the same key twice within
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false, so CREATE TABLE has no IF NOT EXISTS; this runs only on a new
            // database, where none of the tables exist yet.
            createAllTables(db, false);
        }
    }
}
