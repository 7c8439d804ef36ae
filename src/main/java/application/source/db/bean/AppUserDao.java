/*
 * Maps AppUser objects to rows of the APP_USER table through GreenDAO. Properties fixes each
 * field's column index, createTable builds the table, bindValues writes an entity into a
 * statement, and readEntity fills one from a cursor. Both directions use the same order: uid,
 * username, nickname, avatar, gender, type. The column positions in all of these must therefore
 * stay in step. The uid string is the primary key and is supplied by the entity, not by the row
 * id.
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
 * DAO for table "APP_USER".
 */
public class AppUserDao extends AbstractDao<AppUser, String> {

    public static final String TABLENAME = "APP_USER";

    /**
     * Each Property's ordinal must match the column order in createTable and the offsets used in
     * readEntity.
     */
    public static class Properties {
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
    }

    public AppUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"APP_USER\" (" +
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USERNAME\" TEXT," +
                "\"NICKNAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"GENDER\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppUser entity) {
        stmt.clearBindings();
        // The four strings take bind positions 1 to 4 (array index + 1); a null one is left
        // unbound, which after clearBindings stores SQL NULL.
        String[] values = {entity.getUid(), entity.getUsername(), entity.getNickname(), entity.getAvatar()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
        // gender and type are ints and are bound on every call, matching their NOT NULL columns at
        // positions 5 and 6.
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppUser entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    public AppUser readEntity(Cursor cursor, int offset) {
        AppUser entity = new AppUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppUser entity, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 0 uid
        // comes from column 0 and type from column 5.
        entity.setUid(cursor.getString(offset));
        entity.setUsername(cursor.getString(offset + 1));
        entity.setNickname(cursor.getString(offset + 2));
        entity.setAvatar(cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(AppUser entity, long rowId) {
        return entity.getUid();
    }

    @Override
    public String getKey(AppUser entity) {
        return entity != null ? entity.getUid() : null;
    }

    @Override
    public boolean hasKey(AppUser entity) {
        // Dereferences entity directly, so a null entity throws, whereas getKey returns null for
        // it.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
