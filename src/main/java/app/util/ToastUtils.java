/*
 * Shows Toasts from any thread. Every overload ends in show(Context, String, int), which ignores a
 * null context or an empty message and posts to the main looper when it is called from another
 * thread.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类. 可在任意线程调用, 统一切到主线程显示
 */
public final class ToastUtils {

    /**
     * The Handler is bound to the main looper when the class loads, so posting works whichever
     * thread first uses the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void show(Context context, final String msg, final int duration) {
        if (context == null || StringUtils.isEmpty(msg)) {
            return;
        }
        // The Toast uses the application context, so a Toast posted for later does not keep the
        // caller's Activity referenced.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }
}
