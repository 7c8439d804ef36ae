/*
 * Builds a greenDAO session on one database that creates, registers and exposes a single DAO for
 * UserInfos entities.
 */
package application.source.module.chat.database;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 用户信息表的会话
 */
public class DaoSession extends AbstractDaoSession {
    private final UserInfosDao userInfosDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, UserInfosDao.class);
        // With session scope, loading the same key twice through this session returns the same
        // cached object.
        config.initIdentityScope(IdentityScopeType.Session);
        userInfosDao = new UserInfosDao(config, this);
        // Registering lets the base session's generic insert and load calls route UserInfos
        // entities to this DAO.
        registerDao(UserInfos.class, userInfosDao);
    }

    public UserInfosDao getUserInfosDao() {
        return userInfosDao;
    }
}
