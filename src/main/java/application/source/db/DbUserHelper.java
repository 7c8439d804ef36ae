/*
 * Stores AppUser rows through a greenDAO DAO taken from the session inherited from DbBaseHelper,
 * identifying users by uid. Writes are checked by reloading the full table with findAll and
 * comparing counts or the uids that remain. findById queries the Uid property, isExist scans the
 * loaded list in memory, and update picks insert or update based on whether findById returns null.
 */
package application.source.db;

import android.content.Context;

import application.source.db.bean.AppUser;
import application.source.db.bean.AppUserDao;
import application.source.utils.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * GreenDao 用户信息表
 */
public class DbUserHelper extends DbBaseHelper {
    private String TAG = "DbUserHelper";

    private AppUserDao userDao;

    DbUserHelper(Context context) {
        super(context);
        userDao = (AppUserDao) daoSession.getDao(AppUser.class);
    }


    /**
     * 是否存在
     */
    private boolean isExist(String fid) {
        boolean isExist = false;
        // Loads the full table on each call. Each stored user needs a non-null uid, because equals
        // is called on it.
        List<AppUser> userList = this.findAll();
        for (int i = 0; i < userList.size(); i++) {
            AppUser user = userList.get(i);
            if (user.getUid().equals(fid)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 插入用户数据
     */
    public boolean insert(AppUser item) {
        // Compares counts before and after: a new uid turns 10 rows into 11 and returns true,
        // while an update of a known uid leaves 10 and returns false.
        int beforeCount = findAll().size();
        if (isExist(item.getUid())) {
            userDao.update(item);
        } else {
            userDao.insertInTx(item);
        }
        int afterCount = findAll().size();
        if (beforeCount != afterCount - 1) {
            return false;
        }
        return true;

    }

    /**
     * 插入数组数据
     */
    public boolean insertAll(AppUser... items) {
        if (items == null) {
            // Only a null array is rejected. An empty array reaches insertAll and returns true,
            // because the counts are unchanged.
            throw new RuntimeException("items == null");
        } else {
            List<AppUser> users = Arrays.asList(items);
            return insertAll(users);
        }
    }

    /**
     * 插入集合数据
     */
    public boolean insertAll(List<AppUser> itemList) {
        int beforeCount = 0, afterCount = 0;
        List<AppUser> users = findAll();
        if (users != null) {
            beforeCount = users.size();
        }
        userDao.insertOrReplaceInTx(itemList);
        users = findAll();
        if (users != null) {
            afterCount = users.size();
        }
        // True only if each item added a row. Items that replace existing rows under
        // insertOrReplace leave the count below before plus list size.
        return (beforeCount + itemList.size()) == afterCount;
    }

    /**
     * 删除数据
     */
    public boolean delete(AppUser item) {
        userDao.delete(item);
        List<AppUser> userList = this.findAll();
        boolean code = true;
        // The loop keeps scanning after a match: any remaining row with this uid makes the result
        // false.
        for (int i = 0; i < userList.size(); i++) {
            if (item.getUid().equals(userList.get(i).getUid())) {
                code = false;
            }
        }
        return code;
    }

    /**
     * 删除所有数据
     */
    public boolean deleteAll() {
        userDao.deleteAll();
        List<AppUser> userList = this.findAll();
        return userList == null || userList.size() == 0;
    }

    /**
     * 更新数据，不存在时插入
     *
     * @param item 用户实例
     */
    public void update(AppUser item) {
        AppUser user = findById(item.getUid());
        if (user == null) {
            Logger.e(TAG, "没有查询到数据，执行插入操作");
            // Logs first, then inserts through insertAll, because findById found no row with this
            // uid.
            insertAll(item);
        } else {
            userDao.update(item);
        }
    }

    /**
     * 根据id 查询用户
     */
    public AppUser findById(String id) {
        AppUser user = userDao.queryBuilder().where(AppUserDao.Properties.Uid.eq(id)).build().unique();
        if (user == null) {
            Logger.e(TAG, "没有查询到指定数据");
            user = null;
        }
        return user;
    }

    /**
     * 查询所有数据
     */
    public List<AppUser> findAll() {
        List<AppUser> users = userDao.loadAll();
        if (users == null) {
            Logger.e(TAG, "没有查询到任何一条数据");
        }
        return users;
    }

}
