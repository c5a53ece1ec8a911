// Stand-in for the JPush Android SDK's JPushInterface (not served by any registry): there is no
// push service. init() registers this device under a local registration id and announces it with
// the ACTION_REGISTRATION_ID broadcast; an alias is only kept. Pushes reach the app as the
// broadcasts named by the ACTION_* constants, with the EXTRA_* keys, sent to this package by send()
// (a run or test calls it itself, as the push service would).
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String PREFS = "jpush_stand_in";

    /**
     * Does nothing here; in the SDK it switches the SDK's debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", null);
        if (registrationId == null) {
            // A random id kept across runs in shared preferences; in the SDK the push server
            // assigns the id, and it may arrive well after init.
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", registrationId).apply();
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        send(context, intent);
    }

    /**
     * Sends a push broadcast to this package, delivered as the system delivers a broadcast to the
     * receivers the manifest declares (which the host here, Robolectric, doesn't register): a new
     * instance of each receiver that the package manager resolves for it, on the main thread. Each
     * delivery is logged under this class's name.
     */
    public static void send(Context context, final Intent intent) {
        final Context app = context.getApplicationContext();
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        for (final ResolveInfo found : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BroadcastReceiver receiver = (BroadcastReceiver) app.getClassLoader()
                                .loadClass(found.activityInfo.name).newInstance();
                        receiver.onReceive(app, intent);
                        Log.i("JPushInterface", intent.getAction() + " delivered to " + found.activityInfo.name);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    /**
     * The sequence is ignored and no result follows; in the SDK the outcome reaches a
     * JPushMessageReceiver under this sequence.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("alias").apply();
    }

    /** Removes the notification the push service showed under this id. */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
