/*
 * Stores and reads push messages in a greenDAO table. IntentService handles one intent at a time
 * on a worker thread and picks the operation from the intent action. Add inserts a message built
 * from bundle extras unless a row with the same id exists. Query and unread-query return rows
 * whose receiver is 'all' or the logged-in user's id, and post them on EventBus. Update and delete
 * write back a PushMessage2 passed as a Serializable. Query-by-id checks the receiver, marks the
 * message read, opens its detail screen and clears its notification. The current user is parsed
 * from the JSON stored under the "login_user" preference.
 */
package cn.zaldarix.app.activity.actmsg;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.greendao.gen.PushMsgDao;
import cn.zaldarix.app.greendao.gen.PushMsgDaoSession;
import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * <pre>
 *   Description  : 推送消息数据库操作服务
 * </pre>
 */
public class PushMsgServer extends IntentService {

    private static final String TAG = "PushMsgServer";
    /**
     * The switch in onHandleIntent matches these action strings; an intent with any other action
     * is ignored.
     */
    private static final String ACTION_ADD = "cn.zaldarix.app.pushmsg.add";
    private static final String ACTION_UPDATE = "cn.zaldarix.app.pushmsg.update";
    private static final String ACTION_DELETE = "cn.zaldarix.app.pushmsg.delete";
    private static final String ACTION_QUERY = "cn.zaldarix.app.pushmsg.query";
    private static final String ACTION_QUERY_BY_ID = "cn.zaldarix.app.pushmsg.querybyid";
    private static final String ACTION_QUERY_UNREAD = "cn.zaldarix.app.pushmsg.queryunread";

    public PushMsgServer(String name) {
        super(name);
    }

    /**
     * Android creates services through the no-argument constructor; the name is used for the
     * worker thread.
     */
    public PushMsgServer() {
        super("PushMsgServer");
    }

    @Override
    public void onCreate() {
        LogUtil.printDebug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.printDebug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.printDebug(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, so the database work below stays off the main
     * thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Application application = getApplication();
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        switch (action) {
            case ACTION_ADD:
                LogUtil.printDebug(TAG, "ACTION_ADD");
                addPushMsg(application, bundle);
                break;
            case ACTION_UPDATE:
                LogUtil.printDebug(TAG, "ACTION_UPDATE");
                // Expects the row under the "pushMsg" extra.
                updatePushMsg(application, (PushMessage2) bundle.getSerializable("pushMsg"));
                break;
            case ACTION_DELETE:
                LogUtil.printDebug(TAG, "ACTION_DELETE");
                // When the "pushMsg" extra is absent, deleteMsgs gets null and deletes every
                // message visible to the current user.
                deleteMsgs(application, (PushMessage2) bundle.getSerializable("pushMsg"));
                break;
            case ACTION_QUERY: {
                LogUtil.printDebug(TAG, "ACTION_QUERY");
                // The list is posted as a MessageListEvent for subscribers to display.
                List<PushMessage2> datas = queryPushMsgs(application);
                LogUtil.logList(TAG, datas);
                //EventBus 通知数据查询完成
                EventBus.getDefault().post(new MessageEvents.MessageListEvent(datas));
            }
            break;
            case ACTION_QUERY_BY_ID:
                LogUtil.printDebug(TAG, "ACTION_QUERY_BY_ID");
                findAndJump(application, bundle);
                break;
            case ACTION_QUERY_UNREAD: {
                LogUtil.printDebug(TAG, "ACTION_QUERY_UNREAD");
                List<PushMessage2> retVal = getUnreadMsgs(application);
                EventBus.getDefault().post(new MessageEvents.UnreadMsgsEvent(retVal));
            }
            break;
        }
    }

    /**
     * 添加一行数据
     */
    private void addPushMsg(Application application, Bundle bundle) {
        // msg 的信息
        String title = bundle.getString("title");
        // The extras use the keys "title", "content", "extraMsgId", "notificationId",
        // "defaultTitle", "type", "date" and "receiver"; getInt returns 0 when "notificationId" is
        // missing.
        String message = bundle.getString("content");
        String msgId = bundle.getString("extraMsgId");
        int notificationId = bundle.getInt("notificationId");

        String defaultTitle = bundle.getString("defaultTitle");
        String type = bundle.getString("type");
        String date = bundle.getString("date");
        // The "date" extra is expected in the format yyyy-MM-dd HH:mm:ss.
        Date d = DateUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss");
        String receiver = bundle.getString("receiver");

        // The change event below is posted even when insertMsg skips the row because of a
        // duplicate or empty id.
        insertMsg(application, title, message, msgId, notificationId,
                defaultTitle, type, d, receiver);

        //EventBus 通知添加完成
        EventBus.getDefault().post(new MessageEvents.PushMsgChangedEvent());
        LogUtil.printDebug(TAG, "addMsgAndPostEventBus");
    }

    /***
     * 从DB中 查找并调转消息详情
     ***/
    private void findAndJump(Application application, Bundle bundle) {
        // This action reads the id from "msgId", not the "extraMsgId" key used when adding.
        String msgId = bundle.getString("msgId");
        int notificationId = bundle.getInt("notificationId");
        LogUtil.printDebug(TAG, "msgId = " + msgId + ", notificationId = " + notificationId);
        //1. 从db中查找这条msg
        PushMessage2 pushMsg = findMsgById(application, msgId);
        if (pushMsg == null) {//没有找到数据
            LogUtil.printDebug(TAG, "\u5728db\u4e2d\u6ca1\u6709\u627e\u5230\u6d88\u606f\u6570\u636e.");
            ToastUtils.show(application, "\u60a8\u67e5\u770b\u7684\u6d88\u606f\u5df2\u7ecf\u4e0d\u5b58\u5728");
        } else {//查找到数据
            String userId = getCurrentUserId(application);
            if (StringUtils.isEmpty(userId)) {
                LogUtil.printDebug(TAG, "\u7528\u6237\u6ca1\u6709\u767b\u5f55.");
                ToastUtils.show(application, "\u767b\u5f55\u4e4b\u540e\u624d\u80fd\u67e5\u770b\u6d88\u606f");
            } else {//账号ok
                // Example: a receiver of "all" passes for any logged-in user, and a receiver equal
                // to the user's id passes; any other receiver returns here without marking the
                // message read, opening it or clearing the notification.
                if (!("all".equals(pushMsg.getReceiver()) || userId.equals(pushMsg.getReceiver()))) {
                    LogUtil.logError(TAG, "\u5f53\u524d\u7528\u6237\u4e0d\u80fd\u67e5\u770b\u8fd9\u4e2a\u7528\u6237\u7684\u4fe1\u606f\u8be6\u60c5 : msg receiver : " + pushMsg.getReceiver() + ", current userId : " + userId);
                    return;
                }
                //2. 标记为已读
                if (pushMsg.getReadStatus() == 0) {
                    pushMsg.setReadStatus(1);
                    updatePushMsg(application, pushMsg);
                }
                //3. 跳转详情
                jumpToMsgDetail(application, pushMsg);
                //4. 清除 notification
                JPushInterface.clearNotificationById(application, notificationId);
                LogUtil.printDebug(TAG, "findMsgAndJumpAndClearNotice done");
            }
        }
    }

    /***
     * 根据id查找 对应的msg
     **/
    private PushMessage2 findMsgById(Context application, String msgId) {
        // Returns the row only when exactly one row has this ID; no match gives null.
        PushMessage2 retVal = null;
        // Reaches the DAO through the application context, which must be a MyApplication.
        MyApplication myApplication = (MyApplication) application.getApplicationContext();
        PushMsgDao pushMsgDao = myApplication.getDaoSession().getPushMsgDao();
        List<PushMessage2> list = pushMsgDao.queryRaw("where ID = ?", String.valueOf(msgId));
        if (list != null && list.size() == 1) {
            retVal = list.get(0);//id 是唯一的  取第一个数据就好了
            if (retVal != null) {
                LogUtil.printDebug(TAG, "findMsgFromDb done pushMsg is " + retVal.toString());
            }
        }
        return retVal;
    }

    /**
     * 把消息内容插入数据库  应该判断 数据库是否存在相同消息（根据消息ID）
     */
    private void insertMsg(Context application, String title, String message, String msgId,
                           int notificationId, String defaultTitle, String type, Date date, String receiver) {
        LogUtil.printDebug(TAG, "insertMsg2Db : "
                + "title =" + title
                + ",message = " + message
                + ", msgId = " + msgId
                + ",notificationId = " + notificationId
                + ",defaultTitle = " + defaultTitle
                + ", type = " + type
                + ", date = " + date
                + ", receiver = " + receiver);
        MyApplication myApplication = (MyApplication) application.getApplicationContext();
        PushMsgDaoSession daoSession = myApplication.getDaoSession();
        if (daoSession != null) {
            //判断 是否已经存在相同的消息了
            PushMsgDao pushMsgDao = daoSession.getPushMsgDao();
            // Duplicate check by ID, so a push delivered twice is stored only once.
            List<PushMessage2> list = pushMsgDao.queryRaw("where ID = ?", String.valueOf(msgId));
            if (list != null && list.size() > 0) {//做逻辑的二次保证
                LogUtil.printDebug(TAG, "\u6570\u636e\u5e93\u4e2d\u5df2\u7ecf\u5b58\u5728\u76f8\u540c\u7684\u6570\u636e,\u4e0d\u80fd\u63d2\u5165\u6570\u636e");
            } else {
                PushMessage2 pushMsgBean = new PushMessage2();
                // The id is the row key, so an empty msgId inserts nothing and is only logged.
                if (!StringUtils.isEmpty(msgId)) {
                    pushMsgBean.setId(msgId);
                    // The notification id is stored as a string and only when positive; the 0 that
                    // getInt returns for a missing extra leaves it unset.
                    if (notificationId > 0) {
                        pushMsgBean.setNotificationId(notificationId + "");
                    }
                    pushMsgBean.setContent(message);
                    // An empty title falls back to defaultTitle.
                    if (!StringUtils.isEmpty(title)) {
                        pushMsgBean.setTitle(title);
                    } else {
                        pushMsgBean.setTitle(defaultTitle);
                    }
                    pushMsgBean.setReceiveDate(date);//推送带过来
                    pushMsgBean.setType(type);
                    pushMsgBean.setReceiver(receiver);
                    // New rows start unread (0); findAndJump sets 1 when the message is opened.
                    pushMsgBean.setReadStatus(0);//0  未读
                    pushMsgDao.insert(pushMsgBean);

                    LogUtil.printDebug(TAG, "insertMsg2Db done.");
                } else {
                    LogUtil.logError(TAG, "\u6d88\u606fid\u4e3anull");
                }
            }

        }
    }

    /***
     * 跳转到消息详情页
     **/
    private void jumpToMsgDetail(Context application, PushMessage2 msg) {
        if (msg != null) {
            Intent intent = new Intent(application, MsgDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", msg);
            intent.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context, not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
            LogUtil.printDebug(TAG, "jump2MsgDetailActivity to jump");
        } else {
            LogUtil.logError(TAG, "jump2MsgDetailActivity fail , params pushMsg is null.");
        }
    }

    /**
     * 更新 一条 推送消息 数据
     */
    private void updatePushMsg(Context application, PushMessage2 pushMsg) {
        LogUtil.printDebug(TAG, "updatePushMsg()");
        // Casts the argument itself to MyApplication, so callers must pass the Application object,
        // as onHandleIntent and findAndJump do.
        MyApplication myApplication = (MyApplication) application;
        PushMsgDaoSession daoSession = myApplication.getDaoSession();
        if (daoSession != null) {
            PushMsgDao pushMsgDao = daoSession.getPushMsgDao();
            // greenDAO update finds the row by its primary key, so pushMsg must carry the stored
            // id.
            pushMsgDao.update(pushMsg);
        }
    }

    /**
     * 查询 显示已经接收到的推送消息
     */
    private List<PushMessage2> queryPushMsgs(Context application) {
        // Stays an empty list when there is no DAO session.
        List<PushMessage2> list = new ArrayList<PushMessage2>();
        MyApplication myApplication = (MyApplication) application;
        PushMsgDaoSession daoSession = myApplication.getDaoSession();
        if (daoSession != null) {
            PushMsgDao pushMsgDao = daoSession.getPushMsgDao();
            QueryBuilder<PushMessage2> qb = pushMsgDao.queryBuilder();
            // With a logged-in user, the condition becomes receiver = 'all' OR receiver = ?, with
            // the user id bound as the parameter; without one, only receiver = 'all' applies.
            // Results come newest first by ReceiveDate.
            WhereCondition wc1 = new WhereCondition.StringCondition("receiver = 'all'");
            String data = Prefs.getString(application, "login_user", "");
            UserBean userBean = JsonUtils.fromJson(data, UserBean.class);
            if (userBean != null && !StringUtils.isEmpty(userBean.id)) {
                LogUtil.printDebug(TAG, "queryPushMsgs userBean.id = " + userBean.id);
                WhereCondition wc2 = new WhereCondition.StringCondition("receiver = ?", userBean.id);
                qb.whereOr(wc1, wc2, new WhereCondition[0]);
            } else {//用户没有登录.只查询 所有用户的数据
                qb.where(wc1);
            }
            qb.orderDesc(PushMsgDao.Properties.ReceiveDate);
            list = qb.list();
        }
        LogUtil.printDebug(TAG, "queryPushMsgs list size = " + list.size());
        return list;
    }

    /***
     * 获取当前用户的id
     **/
    private String getCurrentUserId(Context application) {
        // Returns "" when no user can be parsed from the preference; otherwise returns the bean's
        // id as stored.
        String userId = "";
        String data = Prefs.getString(application, "login_user", "");
        UserBean userBean = JsonUtils.fromJson(data, UserBean.class);
        if (userBean != null) {
            userId = userBean.id;
        }
        return userId;
    }

    /**
     * 获取所有的未读消息
     ***/
    private List<PushMessage2> getUnreadMsgs(Context application) {
        List<PushMessage2> retVal;
        String data = Prefs.getString(application, "login_user", "");
        StringBuilder sb = new StringBuilder();
        // Example: for user "42" the clause becomes "where READ_STATUS = 0 AND ( RECEIVER = 'all'
        // or RECEIVER = ?)" with args {"42"}; without a user it ends with "'all')" and has no
        // args. Unlike queryPushMsgs, no ordering is applied.
        sb.append("where READ_STATUS = 0")
                .append(" AND (")
                .append(" RECEIVER = 'all'");
        String userId = "";
        if (!StringUtils.isEmpty(data)) {
            UserBean userBean = JsonUtils.fromJson(data, UserBean.class);
            if (userBean != null) {
                userId = userBean.id;
            }
        }
        String[] args;
        if (!StringUtils.isEmpty(userId)) {
            sb.append(" or RECEIVER = ?)");
            args = new String[]{userId};
        } else {
            sb.append(")");
            args = new String[0];
        }
        PushMsgDao pushMsgDao = getDao();
        retVal = pushMsgDao.queryRaw(sb.toString(), args);
        LogUtil.printDebug(TAG, "getUnreadMsgs retVal list size = " + retVal.size());
        return retVal;
    }


    private PushMsgDao getDao() {
        // Unlike the methods above, this does not check the session for null.
        MyApplication myApplication = (MyApplication) getApplication();
        PushMsgDaoSession daoSession = myApplication.getDaoSession();
        return daoSession.getPushMsgDao();
    }

    /**
     * 删除在数据库中 推送消息
     */
    private void deleteMsgs(Context application, PushMessage2 pushMsg) {
        LogUtil.printDebug(TAG, "deleteMsgs");
        PushMsgDao pushMsgDao = getDao();
        if (pushMsgDao != null) {
            if (pushMsg != null) {//删除指定数据
                LogUtil.printDebug(TAG, "deleteMsgs  delete pushMsg :" + pushMsg.toString());
                pushMsgDao.delete(pushMsg);
            } else {//删除所有数据
                LogUtil.printDebug(TAG, "deleteMsgs delete all");
                // "Delete all" goes through queryPushMsgs, so only rows addressed to 'all' or to
                // the current user are removed. Rows for other users stay, and deleteInTx removes
                // the chosen rows in a single transaction.
                List<PushMessage2> dataList = queryPushMsgs(application);
                if (dataList != null && dataList.size() > 0) {
                    PushMessage2[] datas = new PushMessage2[dataList.size()];
                    dataList.toArray(datas);
                    pushMsgDao.deleteInTx(datas);
                }
            }
        }
    }
}
