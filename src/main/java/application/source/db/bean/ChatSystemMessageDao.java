/*
 * Maps ChatSystemMessage objects to the CHAT_SYSTEM_MESSAGE table through GreenDAO. The columns
 * run target id, nickname, avatar, user type. bindValues writes them to positions 1 to 4, and
 * readEntity reads them from offset to offset + 3, so both must match Properties and createTable.
 * The target id string is the primary key, so a second row with the same target id conflicts with
 * the first.
 */
package application.source.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_SYSTEM_MESSAGE".
 */
public class ChatSystemMessageDao extends AbstractDao<ChatSystemMessage, String> {

    public static final String TABLENAME = "CHAT_SYSTEM_MESSAGE";

    public static class Properties {
        public final static Property TargetId = new Property(0, String.class, "targetId", true, "TARGET_ID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property UserType = new Property(3, int.class, "userType", false, "USER_TYPE");
    }

    public ChatSystemMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CHAT_SYSTEM_MESSAGE\" (" +
                "\"TARGET_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NICKNAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"USER_TYPE\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatSystemMessage entity) {
        stmt.clearBindings();
        // The three strings bind at positions 1 to 3; a null one stays unbound and is stored as
        // NULL after clearBindings.
        String[] values = {entity.getTargetId(), entity.getNickname(), entity.getAvatar()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
        // userType is bound on every call, as its column is NOT NULL.
        stmt.bindLong(4, entity.getUserType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatSystemMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    public ChatSystemMessage readEntity(Cursor cursor, int offset) {
        ChatSystemMessage entity = new ChatSystemMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatSystemMessage entity, int offset) {
        // With offset 0, the target id comes from column 0 and userType from column 3.
        entity.setTargetId(cursor.getString(offset));
        entity.setNickname(cursor.getString(offset + 1));
        entity.setAvatar(cursor.getString(offset + 2));
        entity.setUserType(cursor.getInt(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(ChatSystemMessage entity, long rowId) {
        // The key is the target id already on the entity; the row id passed in is ignored.
        return entity.getTargetId();
    }

    @Override
    public String getKey(ChatSystemMessage entity) {
        return entity != null ? entity.getTargetId() : null;
    }

    @Override
    public boolean hasKey(ChatSystemMessage entity) {
        // A null entity throws here, whereas getKey returns null for it.
        return entity.getTargetId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets GreenDAO update an existing row matched by key.
        return true;
    }
}
