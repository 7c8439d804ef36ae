/*
 * Maps UserInfos to the USER_INFOS table for greenDAO. The table has four TEXT columns keyed by
 * USERID. Values are bound and read in the same column order, and the key is the userid string,
 * not a row id. Inserts and updates go through bindValues, and loads go through readEntity.
 */
package application.source.module.chat.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFOS".
 */
public class UserInfosDao extends AbstractDao<UserInfos, String> {

    public static final String TABLENAME = "USER_INFOS";

    /**
     * Ordinals 0 to 3 match the column order in createTable, bindValues and readEntity. Changing
     * the order in one place means changing it in all of them.
     */
    public static class Properties {
        public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Portrait = new Property(2, String.class, "portrait", false, "PORTRAIT");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
    }

    public UserInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to false, which is how DBManager calls it, the statement fails if
        // the table already exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"USER_INFOS\" (" +
                "\"USERID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USERNAME\" TEXT," +
                "\"PORTRAIT\" TEXT," +
                "\"STATUS\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfos entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
        String[] values = {entity.getUserid(), entity.getUsername(), entity.getPortrait(), entity.getStatus()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // SQLite parameters are 1-based, so field i binds to slot i + 1. For example,
                // status at index 3 binds to slot 4.
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfos entity) {
        // Wraps a raw SQLiteStatement so that it uses the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset.
        return cursor.getString(offset);
    }

    @Override
    public UserInfos readEntity(Cursor cursor, int offset) {
        UserInfos entity = new UserInfos();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfos entity, int offset) {
        // The offset lets greenDAO read an entity from a cursor that has other columns first. The
        // four columns follow the offset in order.
        entity.setUserid(cursor.getString(offset));
        entity.setUsername(cursor.getString(offset + 1));
        entity.setPortrait(cursor.getString(offset + 2));
        entity.setStatus(cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(UserInfos entity, long rowId) {
        // The key is the entity's own userid, so the SQLite rowid is ignored.
        return entity.getUserid();
    }

    @Override
    public String getKey(UserInfos entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getUserid() : null;
    }

    @Override
    public boolean hasKey(UserInfos entity) {
        // An entity without a userid counts as having no key.
        return entity.getUserid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Stored rows can be updated in place by their key.
        return true;
    }
}
