/*
 * Feeds push notifications into the app through the push SDK's send call. It then runs the message
 * service by hand to check storage, per-user listing, read state and the red dots on the home
 * screen, tab and row. Each push's extra JSON names a receiver. The test user sees only pushes
 * addressed to its own id or to all, while other users' pushes are stored but not listed. The app
 * hands its work to PushMsgServer as started services, so runPushService must follow every step
 * that may queue work; otherwise the database and the dots lag behind.
 */
package cn.zaldarix.app.activity.actmsg;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.greendao.gen.PushMsgDao;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule setUp = freshAppRule(true);

    /** A push as the JPush service sends it (through the SDK's stand-in). */
    private void send(Intent i) {
        // Idling 20 ms after send lets the broadcast reach the app's receiver before the test goes
        // on.
        JPushInterface.send(app, i);
        idle(20);
    }

    private void push(String msgId, String title, String text, String receiver) {
        Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        i.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        i.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        i.putExtra(JPushInterface.EXTRA_ALERT, text);
        // The extra JSON carries receiver, type and time; the list later shows this time without
        // its seconds.
        i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"receiver\":\"" + receiver + "\",\"type\":\"custom\",\"time\":\"2024-05-01 10:00:00\"}");
        send(i);
    }

    /** Runs the work the app handed to PushMsgServer, one intent after the other as the service does. */
    private void runPushService() {
        Intent i;
        // getNextStartedService pops one queued intent per call, so the loop also handles work
        // queued while earlier intents were handled, and it ends when the queue is empty.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // A fresh service is built for each intent, and onHandleIntent is called directly on
            // the test thread, one intent after another.
            PushMsgServer service = Robolectric.buildService(PushMsgServer.class, i).create().get();
            service.onHandleIntent(i);
        }
        idle(20);
    }

    private PushMsgDao dao() {
        return ((MyApplication) app).getDaoSession().getPushMsgDao();
    }

    @Test
    public void aPushIsStoredListedAndOpeningItMarksItRead() {
        push("m-1", "还车提醒", "您的订单即将到期，请按时还车", "1");
        // m-2 goes to another receiver: it is stored but never listed for this user.
        push("m-2", "活动", "只发给另一位用户", "2");
        push("m-1", "还车提醒", "您的订单即将到期，请按时还车", "1");
        runPushService();
        // the repeated push is kept once
        assertEquals(2, dao().count());

        HomeActivity home = start(HomeActivity.class);
        // Opening the home screen queues more service work, which must run before the dot is
        // checked.
        runPushService();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_red_dot).getVisibility());

        ActAndMessageActivity a = start(ActAndMessageActivity.class);
        runPushService();
        RecyclerView list = a.findViewById(R.id.recyclerview_msg);
        // Of the two stored pushes only m-1 is for this user, so the list shows one row.
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("还车提醒", text(row, R.id.tv_msg_title));
        assertEquals("2024-05-01 10:00", text(row, R.id.tv_date));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red_dot).getVisibility());
        TabLayout tabs = a.findViewById(R.id.tablayout);
        assertEquals(View.VISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_red_dot).getVisibility());

        row.findViewById(R.id.rl_msg_item_container).performClick();
        MsgDetailActivity detail = startNext(a, MsgDetailActivity.class);
        assertEquals("您的订单即将到期，请按时还车", text(detail, R.id.tv_msg_content));
        // Opening the detail queues the mark-read work; once it runs, the row, tab and home dots
        // clear.
        runPushService();
        assertEquals(1, dao().load("m-1").getReadStatus());
        assertEquals(View.INVISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_red_dot).getVisibility());
    }

    @Test
    public void clearingEmptiesTheListOfThisUserOnly() {
        push("m-3", "通知", "第一条", "all");
        push("m-4", "通知", "第二条", "1");
        push("m-5", "通知", "别人的", "2");
        runPushService();
        ActAndMessageActivity a = start(ActAndMessageActivity.class);
        runPushService();
        RecyclerView list = a.findViewById(R.id.recyclerview_msg);
        // m-3 to all and m-4 to this user are listed; m-5 is not.
        waitUntil(() -> list.getChildCount() == 2);
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_menu_clear).getVisibility());
        click(a, R.id.tv_menu_clear);
        // Clicking the dialog's left button confirms the clear.
        click(ShadowDialog.getLatestDialog(), R.id.left_btn);
        runPushService();
        assertEquals(0, list.getAdapter().getItemCount());
        // Only the other user's m-5 is left in the database, so clearing removes this user's
        // messages and those sent to all.
        assertEquals(1, dao().count());
        assertEquals("2", dao().load("m-5").getReceiver());
    }

    @Test
    public void openingTheNotificationShowsTheMessage() {
        push("m-6", "系统通知", "今晚系统维护", "all");
        runPushService();
        // An opened notification carries only the message id; the app loads the stored message,
        // opens its detail and marks it read.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_MSG_ID, "m-6");
        opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        send(opened);
        runPushService();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m-6", ((PushMessage2) detail.getSerializableExtra("msg")).getId());
        assertEquals(1, dao().load("m-6").getReadStatus());
    }
}
