/*
 * Maps ChatGroup objects to rows of CHAT_GROUP through GreenDAO, covering only the six persisted
 * fields: id, uid, name, avatar, user_count and progress_id, all stored as TEXT. bindValues writes
 * them in that order to positions 1 to 6, and readEntity reads them back from offset to offset +
 * 5. Properties, createTable and both methods must therefore keep the same order. Fields outside
 * these six are neither saved nor restored.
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
 * DAO for table "CHAT_GROUP".
 */
public class ChatGroupDao extends AbstractDao<ChatGroup, String> {

    public static final String TABLENAME = "CHAT_GROUP";

    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property User_count = new Property(4, String.class, "user_count", false, "USER_COUNT");
        public final static Property Progress_id = new Property(5, String.class, "progress_id", false, "PROGRESS_ID");
    }

    public ChatGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CHAT_GROUP\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"UID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"USER_COUNT\" TEXT," +
                "\"PROGRESS_ID\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatGroup entity) {
        stmt.clearBindings();
        // Every column is a string, so one loop binds them all, and a null field is skipped and
        // goes in as NULL after clearBindings. A null id leaves the NOT NULL primary key unset, so
        // that insert fails.
        String[] values = {entity.getId(), entity.getUid(), entity.getName(), entity.getAvatar(),
                entity.getUser_count(), entity.getProgress_id()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatGroup entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    public ChatGroup readEntity(Cursor cursor, int offset) {
        // Builds a fresh ChatGroup, so non-column fields such as type and create_time stay at
        // their defaults.
        ChatGroup entity = new ChatGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatGroup entity, int offset) {
        entity.setId(cursor.getString(offset));
        entity.setUid(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setAvatar(cursor.getString(offset + 3));
        entity.setUser_count(cursor.getString(offset + 4));
        entity.setProgress_id(cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(ChatGroup entity, long rowId) {
        // Returns the id the caller set; the SQLite row id is not used as the key.
        return entity.getId();
    }

    @Override
    public String getKey(ChatGroup entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatGroup entity) {
        // Dereferences entity directly, so a null entity throws, while getKey returns null for
        // one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
