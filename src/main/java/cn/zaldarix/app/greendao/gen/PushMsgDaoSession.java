/*
 * Gives access to one PushMsgDao tied to one database and one identity scope, built from the
 * schema's shared DAO config.
 */
package cn.zaldarix.app.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.zaldarix.app.activity.actmsg.PushMessage2;

public class PushMsgDaoSession extends AbstractDaoSession {

    private final PushMsgDao pushMsgDao;

    private final DaoConfig pushMsgDaoConfig;

    public PushMsgDaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions. The map must
        // already hold PushMsgDao.
        pushMsgDaoConfig = daoConfigMap.get(PushMsgDao.class).clone();
        pushMsgDaoConfig.initIdentityScope(type);

        pushMsgDao = new PushMsgDao(pushMsgDaoConfig, this);

        // Lets the base session's generic entity methods find this DAO for PushMessage2.
        registerDao(PushMessage2.class, pushMsgDao);
    }
    
    public PushMsgDao getPushMsgDao() {
        return pushMsgDao;
    }

}
