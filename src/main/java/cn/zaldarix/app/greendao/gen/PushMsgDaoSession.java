package cn.zaldarix.app.greendao.gen;

import java.util.Map;

import org.a.a.b.d_2;
import org.a.a.c_2;

import cn.zaldarix.app.activity.actmsg.PushMessage2;

public class PushMsgDaoSession extends c_2 {

    private final PushMsgDao pushMsgDao;

    private final org.a.a.c.a_2 pushMsgDaoConfig;

    public PushMsgDaoSession(org.a.a.a.a_2 db, d_2 type,
            Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2> daoConfigMap) {
        super(db);

        // Works on a copy of the registered config, so setting the identity scope type does not
        // affect other sessions. A missing PushMsgDao entry would throw a NullPointerException.
        pushMsgDaoConfig = daoConfigMap.get(PushMsgDao.class).a();
        pushMsgDaoConfig.a(type);

        pushMsgDao = new PushMsgDao(pushMsgDaoConfig, this);

        // Maps the entity class to its DAO so that generic session calls for PushMessage2 reach
        // pushMsgDao.
        a(PushMessage2.class, pushMsgDao);
    }
    
    public PushMsgDao getPushMsgDao() {
        return pushMsgDao;
    }

}
