/*
 * Maps PushMessage2 objects to rows of the PUSH_MSG table for greenDAO, keyed by the string ID.
 * Four places share the column order and must stay in step: the Properties ordinals, the CREATE
 * TABLE column list, the 1-based bind indexes in both bindValues methods, and the cursor offsets
 * in both readEntity methods. Dates are stored as epoch milliseconds in an INTEGER column.
 * readStatus is an int held in a NOT NULL column, and every other field may be null.
 */
package cn.zaldarix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.zaldarix.app.activity.actmsg.PushMessage2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_MSG".
*/
public class PushMsgDao extends AbstractDao<PushMessage2, String> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "PUSH_MSG";

    /**
     * Properties of entity PushMessage2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which must match the cursor offsets in readEntity and
         * the bind index minus one. The fourth argument marks ID as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property NotificationId = new Property(1, String.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property ReceiveDate = new Property(6, java.util.Date.class, "receiveDate", false, "RECEIVE_DATE");
        public final static Property Receiver = new Property(7, String.class, "receiver", false, "RECEIVER");
        /**
         * Declared as int, so it is the only property that cannot be null, which matches its NOT
         * NULL column.
         */
        public final static Property ReadStatus = new Property(8, int.class, "readStatus", false, "READ_STATUS");
    }


    public PushMsgDao(DaoConfig config, PushMsgDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MSG\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NOTIFICATION_ID\" TEXT," + // 1: notificationId
                "\"TYPE\" TEXT," + // 2: type
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"URL\" TEXT," + // 5: url
                "\"RECEIVE_DATE\" INTEGER," + // 6: receiveDate
                "\"RECEIVER\" TEXT," + // 7: receiver
                "\"READ_STATUS\" INTEGER NOT NULL );"); // 8: readStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PushMessage2 entity) {
        // Clearing first matters because null fields are skipped rather than bound. Without it, a
        // reused statement would carry the previous entity's value into that column instead of
        // NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, which binds NULL, and the NOT NULL primary key
            // rejects it.
            stmt.bindString(1, id);
        }
 
        String notificationId = entity.getNotificationId();
        if (notificationId != null) {
            stmt.bindString(2, notificationId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        java.util.Date receiveDate = entity.getReceiveDate();
        if (receiveDate != null) {
            // Stored as milliseconds since the epoch. For example, a Date of 1500 ms is written as
            // 1500 and read back by readEntity as the same instant.
            stmt.bindLong(7, receiveDate.getTime());
        }
 
        String receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(8, receiver);
        }
        // Bound without a check, since the property is declared int and the column is NOT NULL.
        stmt.bindLong(9, entity.getReadStatus());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushMessage2 entity) {
        // Same mapping as the DatabaseStatement variant, but for the platform SQLiteStatement, so
        // any column change must be made in both.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String notificationId = entity.getNotificationId();
        if (notificationId != null) {
            stmt.bindString(2, notificationId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        java.util.Date receiveDate = entity.getReceiveDate();
        if (receiveDate != null) {
            stmt.bindLong(7, receiveDate.getTime());
        }
 
        String receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(8, receiver);
        }
        stmt.bindLong(9, entity.getReadStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns start, and the key sits in the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PushMessage2 readEntity(Cursor cursor, int offset) {
        // Each index is offset plus the column ordinal, so with offset 3 the id comes from cursor
        // column 3 and readStatus from column 11. NULL text and date columns become null fields.
        PushMessage2 entity = new PushMessage2(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // notificationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // receiveDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // receiver
            cursor.getInt(offset + 8) // readStatus
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, PushMessage2 entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor path.
        // Every field is overwritten, including with nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNotificationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiveDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setReceiver(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Read without a null check because the column is NOT NULL.
        entity.setReadStatus(cursor.getInt(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PushMessage2 entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId returned by the insert is not
        // used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PushMessage2 entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushMessage2 entity) {
        // An entity counts as keyed only when its id string is non-null; an empty string still
        // counts.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this entity that are already stored.
        return true;
    }
    
}
