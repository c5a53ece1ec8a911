/*
 * Switches the status bar to dark icons by setting window flags that exist only on some devices,
 * found through reflection. getStatusBarType tries the two reflection routines in turn and applies
 * dark icons as a side effect. It returns which routine worked, else M on API 23 and up, else
 * NORMAL. setStatusBarMode re-applies the routine for a saved type. Each routine returns false,
 * after printing the stack trace, when a class, field or method it needs is absent.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtil {

    public static final int NORMAL = 0;//普通状态栏
    public static final int DARKCOLOR = 1;//小米状态栏的文字颜色是深色字体
    public static final int LIGHTCOLOR = 2;//魅族状态栏的文字颜色是深色字体
    public static final int M = 3; // 6.0 以上的系统

    /**
     * 获取状态栏类型，只有4.4以上的系统才会设置深色字体
     * */
    public static int getStatusBarType(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The order matters: when setMiuiDarkIcon succeeds, the second routine is never tried.
            if(setMiuiDarkIcon(activity.getWindow(), true)) {
                return DARKCOLOR;
            } else if(setFlymeDarkIcon(activity.getWindow(), true)){
                return LIGHTCOLOR;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return M;
            }
        }
        return NORMAL;
    }

    /**
     * 设置状态栏的模式
     * */
    public static void setStatusBarMode(Activity activity, int statusBarType){
        if(statusBarType == DARKCOLOR) {
            setMiuiDarkIcon(activity.getWindow(), true);
        } else if(statusBarType == LIGHTCOLOR){
            setFlymeDarkIcon(activity.getWindow(), true);
        } else if(statusBarType == M) {
            // For M nothing is set on the window; only a log line is written.
            LogUtil.logInfo("StatusBarUtil", "type = " + M + ", StatusBarLightMode()");
        }
    }

    /**
     * 设置 Flyme 状态栏是否为深色字体
     */
    private static boolean setFlymeDarkIcon(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is read from a static field, hence the null target, while the flags it
                // goes into live on this window's LayoutParams.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // OR sets the bit and AND with its complement clears it, leaving all other
                    // bits as they were.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed LayoutParams take effect only once passed back through
                // setAttributes.
                window.setAttributes(lp);
                return true;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 设置 MIUI 状态栏颜色是否是深色
     */
    private static boolean setMiuiDarkIcon(Window window, boolean dark) {
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // setExtraFlags takes new bits and a mask: passing the flag as both sets it,
                    // while 0 with the flag as the mask clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        return false;
    }
}
