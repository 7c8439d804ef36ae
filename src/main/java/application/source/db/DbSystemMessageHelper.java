/*
 * Stores ChatSystemMessage rows through a greenDAO DAO taken from the session inherited from
 * DbBaseHelper, using targetId as the identifying field. Write methods reload the whole table with
 * findAll afterwards and take their boolean result from row counts or from the targetIds that
 * remain. findById queries the TargetId property, and isExist scans the loaded list.
 */
package application.source.db;

import android.content.Context;

import application.source.db.bean.ChatSystemMessage;
import application.source.db.bean.ChatSystemMessageDao;
import application.source.utils.Logger;

import java.util.Arrays;
import java.util.List;

public class DbSystemMessageHelper extends DbBaseHelper {
    private String TAG = "DbSystemMessageHelper";
    private ChatSystemMessageDao dao;

    DbSystemMessageHelper(Context context) {
        super(context);
        dao = (ChatSystemMessageDao) daoSession.getDao(ChatSystemMessage.class);
    }

    /**
     * 是否存在
     */
    private boolean isExist(String uid) {
        boolean isExist = false;
        // This is a linear scan over every loaded message. Every stored message needs a non-null
        // targetId, because equals is called on it.
        List<ChatSystemMessage> messages = this.findAll();
        for (int i = 0; i < messages.size(); i++) {
            ChatSystemMessage message = messages.get(i);
            if (message.getTargetId().equals(uid)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 插入系统消息数据
     */
    public boolean insert(ChatSystemMessage item) {
        // Returns true only when the count grows by exactly one, so an update of an existing
        // targetId returns false.
        int beforeCount = findAll().size();
        if (isExist(item.getTargetId())) {
            dao.update(item);
        } else {
            dao.insertInTx(item);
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
    public boolean insertAll(ChatSystemMessage... items) {
        // A null array is rejected with a RuntimeException. An empty array passes through and
        // returns true, because the counts stay equal.
        if (items == null) {
            throw new RuntimeException("items == null");
        } else {
            List<ChatSystemMessage> messages = Arrays.asList(items);
            return insertAll(messages);
        }
    }

    /**
     * 插入集合数据
     */
    public boolean insertAll(List<ChatSystemMessage> itemList) {
        int beforeCount = 0, afterCount = 0;
        List<ChatSystemMessage> messages = findAll();
        if (messages != null) {
            beforeCount = messages.size();
        }
        // insertOrReplace overwrites rows whose key already exists, so those items add no rows.
        dao.insertOrReplaceInTx(itemList);
        messages = findAll();
        if (messages != null) {
            afterCount = messages.size();
        }
        // For example, 5 rows and a list of 3 new messages gives 8 and true. If one of them
        // replaces an existing row, the count is 7 and the result is false.
        return (beforeCount + itemList.size()) == afterCount;
    }

    /**
     * 删除数据
     */
    public boolean delete(ChatSystemMessage item) {
        dao.delete(item);
        List<ChatSystemMessage> messages = this.findAll();
        boolean code = true;
        // The loop does not stop at a match: any remaining message with the same targetId makes
        // the result false.
        for (int i = 0; i < messages.size(); i++) {
            if (item.getTargetId().equals(messages.get(i).getTargetId())) {
                code = false;
            }
        }
        return code;
    }

    /**
     * 删除所有数据
     */
    public boolean deleteAll() {
        dao.deleteAll();
        List<ChatSystemMessage> messages = this.findAll();
        return messages == null || messages.size() == 0;
    }

    /**
     * 更新数据，不存在时插入
     *
     * @param item 系统消息实例
     */
    public void update(ChatSystemMessage item) {
        // When no message has this targetId, it falls back to insertAll, whose insertOrReplace
        // adds the row.
        ChatSystemMessage message = findById(item.getTargetId());
        if (message == null) {
            Logger.e(TAG, "没有查询到数据，执行插入操作");
            insertAll(item);
        } else {
            dao.update(item);
        }
    }

    /**
     * 根据目标id 查询系统消息
     */
    public ChatSystemMessage findById(String idValue) {
        // unique() returns null when nothing matches and throws when several messages share the
        // targetId.
        ChatSystemMessage message = dao.queryBuilder().where(ChatSystemMessageDao.Properties.TargetId.eq(idValue)).build().unique();
        if (message == null) {
            Logger.e(TAG, "没有查询到指定数据");
            message = null;
        }
        return message;
    }

    /**
     * 查询所有数据
     */
    public List<ChatSystemMessage> findAll() {
        List<ChatSystemMessage> messages = dao.loadAll();
        if (messages == null) {
            Logger.e(TAG, "没有查询到任何一条数据");
        }
        return messages;
    }

}
