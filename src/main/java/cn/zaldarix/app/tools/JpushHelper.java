/*
 * Keeps the push alias in step with login. The stored login user's id becomes the alias, and with
 * no valid user the alias is deleted. Every call uses the same sequence number, SEQUENCE.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import app.util.JsonUtils;
import app.util.Prefs;
import app.util.StringUtils;
import cn.jpush.android.api.JPushInterface;
import cn.zaldarix.app.bean.UserBean;

/**
 * 极光推送别名: 登录用户的 id 作为别名, 退出登录时删除
 */
public final class JpushHelper {

    private static final int SEQUENCE = 1;

    private JpushHelper() {
    }

    /**
     * 按当前登录状态设置别名
     */
    public static void setup(Context context) {
        // Reads the user saved as JSON under login_user; no user, or a user without an id, leads
        // to resetAlias.
        UserBean user = JsonUtils.fromJson(Prefs.getString(context, "login_user", ""), UserBean.class);
        if (user != null && !StringUtils.isEmpty(user.id)) {
            setUserAlias(context, user);
        } else {
            resetAlias(context);
        }
    }

    public static void setUserAlias(Context context, UserBean user) {
        if (context == null || user == null || StringUtils.isEmpty(user.id)) {
            return;
        }
        JPushInterface.setAlias(context, SEQUENCE, user.id);
    }

    public static void resetAlias(Context context) {
        if (context == null) {
            return;
        }
        JPushInterface.deleteAlias(context, SEQUENCE);
    }
}
