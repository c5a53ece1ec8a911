/*
 * Defines schema version 1, which holds only the PUSH_MSG table, registers PushMsgDao and opens
 * sessions over one database. The nested helpers create the table on first open, and the dev
 * helper rebuilds it on any version change.
 */
package cn.zaldarix.app.greendao.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Greendao生成的表管理类
 */
public class PushMsgSchema extends AbstractDaoMaster {
    public static void createAllTables(Database db, boolean ifNotExists) {
        PushMsgDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        PushMsgDao.dropTable(db, ifExists);
    }
    
    public PushMsgSchema(Database db) {
        // Version 1 must match the version that CreateTablesHelper passes to the open helper.
        super(db, 1);
        
        registerDaoClass(PushMsgDao.class);
    }
    
    public PushMsgDaoSession newSession() {
        // Defaults to a session-wide identity scope.
        return new PushMsgDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public PushMsgDaoSession newSession(IdentityScopeType type) {
        return new PushMsgDaoSession(db, type, daoConfigMap);
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevUpgradeHelper extends CreateTablesHelper {
        public DevUpgradeHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored message is lost here. ifExists true keeps the drop from failing when
            // the table is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Creates all tables when the database is created.
     */
    public abstract static class CreateTablesHelper extends DatabaseOpenHelper {
        public CreateTablesHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // ifNotExists is false because onCreate runs on a new database, where the table is
            // expected to be absent.
            createAllTables(db, false);
        }
    }
}
