/*
 * Stores ChatGroup rows through a greenDAO DAO taken from the session inherited from DbBaseHelper,
 * with the group id as the key. Each write reloads the whole table with findAll afterwards and
 * compares row counts or ids to decide its boolean result. findById queries the Id property, while
 * isExist scans the loaded list in memory.
 */
package application.source.db;

import android.content.Context;

import application.source.db.bean.ChatGroup;
import application.source.db.bean.ChatGroupDao;
import application.source.utils.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * GreenDao 群组信息表
 */
public class DbGroupHelper extends DbBaseHelper {
    private String TAG = "DbUserHelper";

    private ChatGroupDao groupDao;

    DbGroupHelper(Context context) {
        super(context);
        // Fetched once here and shared by every method below.
        groupDao = (ChatGroupDao) daoSession.getDao(ChatGroup.class);
    }

    /**
     * 是否存在
     */
    private boolean isExist(String id) {
        boolean isExist = false;
        // Loads every row and compares ids one by one, so the cost grows with the table size.
        List<ChatGroup> groups = this.findAll();
        for (int i = 0; i < groups.size(); i++) {
            ChatGroup group = groups.get(i);
            if (group.getId().equals(id)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 插入群组数据
     */
    public boolean insert(ChatGroup item) {
        // Returns true only when the table gains exactly one row: a new id added to 4 rows gives 5
        // and true, while an update of an existing id leaves 4 and returns false.
        int beforeCount = findAll().size();
        if (isExist(item.getId())) {
            groupDao.update(item);
        } else {
            groupDao.insertInTx(item);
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
    public boolean insertAll(ChatGroup... items) {
        List<ChatGroup> groups = Arrays.asList(items);
        return insertAll(groups);
    }

    /**
     * 插入集合数据
     */
    public boolean insertAll(List<ChatGroup> itemList) {
        int beforeCount = 0, afterCount = 0;
        List<ChatGroup> groups = findAll();
        if (groups != null) {
            beforeCount = groups.size();
        }
        // insertOrReplace overwrites rows whose key already exists, and such rows do not raise the
        // count.
        groupDao.insertOrReplaceInTx(itemList);
        groups = findAll();
        if (groups != null) {
            afterCount = groups.size();
        }
        // For example, 3 rows plus a list of 2 where one item replaces an existing row ends at 4,
        // not 5, so the result is false.
        return (beforeCount + itemList.size()) == afterCount;
    }

    /**
     * 删除数据
     */
    public boolean delete(ChatGroup item) {
        groupDao.delete(item);
        List<ChatGroup> groupList = this.findAll();
        boolean code = true;
        // After the delete, any remaining row with the same id makes the result false.
        for (int i = 0; i < groupList.size(); i++) {
            if (item.getId().equals(groupList.get(i).getId())) {
                code = false;
            }
        }
        return code;
    }

    /**
     * 删除所有数据
     */
    public boolean deleteAll() {
        groupDao.deleteAll();
        List<ChatGroup> groupList = this.findAll();
        return groupList == null || groupList.size() == 0;
    }

    /**
     * 更新数据，不存在时插入
     *
     * @param item 群组实例
     */
    public void update(ChatGroup item) {
        // A missing row is inserted through insertAll, which uses insertOrReplace. An existing row
        // is overwritten with update.
        ChatGroup group = findById(item.getId());
        if (group == null) {
            Logger.e(TAG, "没有查询到数据，执行插入操作");
            insertAll(item);
        } else {
            groupDao.update(item);
        }
    }

    /**
     * 根据id 查询群组
     */
    public ChatGroup findById(String id) {
        // greenDAO's unique() returns null when nothing matches and throws when more than one row
        // matches the id.
        ChatGroup group = groupDao.queryBuilder().where(ChatGroupDao.Properties.Id.eq(id)).build().unique();
        if (group == null) {
            Logger.e(TAG, "没有查询到指定数据");
            group = null;
        }
        return group;
    }

    /**
     * 查询所有数据
     */
    public List<ChatGroup> findAll() {
        List<ChatGroup> groups = groupDao.loadAll();
        if (groups == null) {
            Logger.e(TAG, "没有查询到任何一条数据");
        }
        return groups;
    }

}
