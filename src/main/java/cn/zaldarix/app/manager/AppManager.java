/*
 * Keeps its own ordered list of live activities, oldest first and newest last, in a lazily created
 * singleton. Activities register themselves and are removed on destroy. Queries scan the list from
 * either end, and the finish methods close activities by class, simple name, package prefix or all
 * at once. Every bulk finish walks a copy because finish removes entries from the list, and
 * exitApp finishes everything before ending the process.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理
 */
public class AppManager {

    /**
     * Created on the first getInstance call and never reset.
     */
    private static AppManager instance;

    /** 登录流程的界面 */
    private static final String[] LOGIN_ACTIVITIES = {"LoginActivity", "SMSLoginActivity", "ValidPhoneActivity",
            "InputValidCodeActivity", "RegistStepOneActivity", "ForgetPwdActivity", "ForgetPwdActivityStep2"};
    /** 新设备验证码登录流程的界面 */
    private static final String[] VALID_ACTIVITIES = {"LoginActivity", "ValidPhoneActivity", "InputValidCodeActivity"};
    /** 分时租车流程 */
    private static final String DIVIDE_PACKAGE = "cn.zaldarix.app.activity.divid.";
    /** 预订流程: 分时租车 + 后付费车辆详情 */
    private static final String PAY_AFTER_CAR_PACKAGE = "cn.zaldarix.app.activity.payAfter.cardetail.";

    /**
     * Oldest first; the list itself has no locking.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    private AppManager() {
    }

    /**
     * synchronized so that two threads cannot each create an instance on the first call.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Ignores null and an activity already present, so each activity appears only once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        // Has no effect when the activity is not in the list.
        activities.remove(activity);
    }

    /**
     * 栈顶的界面, 没有时为 null
     */
    public BaseActivity currentActivity() {
        // Walks from the newest entry down and skips activities that are not BaseActivity, so a
        // plain Activity on top is passed over; null when none qualify.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof BaseActivity) {
                return (BaseActivity) activities.get(i);
            }
        }
        return null;
    }

    /**
     * 栈中该类的界面, 没有时为 null
     */
    public Activity getActivity(Class<?> cls) {
        // Scans from the oldest, so with several instances of cls the oldest is returned; only an
        // exact class match counts, not a subclass.
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 栈顶界面的类名, 没有时为 ""
     */
    public String getTopActivityName(Context context) {
        // Answers from the list, so an activity that never registered is not seen; the full class
        // name is returned, not the simple name.
        return activities.isEmpty() ? "" : activities.get(activities.size() - 1).getClass().getName();
    }

    public void finishCurrentActivity() {
        if (!activities.isEmpty()) {
            // Finishes the newest registered entry, which need not be a BaseActivity.
            finish(activities.get(activities.size() - 1));
        }
    }

    public void finishActivityByClass(Class<?> cls) {
        // Iterate a copy: finish removes from activities, which would otherwise end the loop with
        // a ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finish(activity);
        }
    }

    public void finishLoginActivities() {
        finishBySimpleName(LOGIN_ACTIVITIES);
    }

    public void finishValidActivities() {
        finishBySimpleName(VALID_ACTIVITIES);
    }

    public void finishDivideActivities() {
        finishByPackage(DIVIDE_PACKAGE, null);
    }

    public void finishReserveActivities() {
        // Closes the divid package screens and also the payAfter car detail screens, whereas
        // finishDivideActivities closes only the first group.
        finishByPackage(DIVIDE_PACKAGE, PAY_AFTER_CAR_PACKAGE);
    }

    /**
     * 关闭所有界面并结束进程
     */
    public void exitApp(Context context) {
        // Finish first so that each activity gets its finish call before the process ends.
        finishAllActivities();
        // Ends this process at once; nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void finishBySimpleName(String[] names) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            for (String name : names) {
                // Matches simple names only, so a class with the same name in another package is
                // closed too.
                if (activity.getClass().getSimpleName().equals(name)) {
                    finish(activity);
                }
            }
        }
    }

    private void finishByPackage(String pkg1, String pkg2) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            String name = activity.getClass().getName();
            // Prefix match on the full class name, so classes in subpackages also match; pkg2 may
            // be null to use a single prefix.
            if (name.startsWith(pkg1) || (pkg2 != null && name.startsWith(pkg2))) {
                finish(activity);
            }
        }
    }

    private void finish(Activity activity) {
        // Removes the activity before finishing it, so the list drops it at once; the later
        // removeActivity call from BaseActivity.onDestroy then changes nothing.
        activities.remove(activity);
        // Skips activities already finishing, so none is asked to finish twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
