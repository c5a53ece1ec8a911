package cn.zaldarix.app.greendao.gen;

import android.content.Context;
import android.util.Log;

import org.a.a.b.d_2;

/**
 * Greendao生成的表管理类
 */
public class PushMsgSchema extends org.a.a.b_2 {
    public static void createAllTables(org.a.a.a.a_2 db, boolean ifNotExists) {
        PushMsgDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.a.a.a.a_2 db, boolean ifExists) {
        PushMsgDao.dropTable(db, ifExists);
    }
    
    public PushMsgSchema(org.a.a.a.a_2 db) {
        // 1 is the schema version, and it must match the version passed in CreateTablesHelper.
        super(db, 1);
        
        // Registers the DAO so that its config appears in the map used by newSession.
        a(PushMsgDao.class);
    }
    
    public PushMsgDaoSession newSession() {
        return new PushMsgDaoSession(a, d_2.Session, c);
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevUpgradeHelper extends CreateTablesHelper {
        public DevUpgradeHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void a(org.a.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            a(db);
        }
    }

    /**
     * Creates all tables when the database is created.
     */
    public abstract static class CreateTablesHelper extends org.a.a.a.b_2 {
        public CreateTablesHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void a(org.a.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // ifNotExists is false, so this fails if PUSH_MSG already exists.
            createAllTables(db, false);
        }
    }
}
