/*
 * Shows a prompt dialog whose text comes from the launching intent's "msg" extra, then logs the
 * user out the first time the screen resumes. The stored phone number is read just before the
 * logout so it can still be handed on. The left button opens LoginActivity with that number and
 * the right button opens ForgetPwdActivity. Both pass back2homePage=true. The back key is ignored,
 * so the dialog buttons are the only way off this screen.
 */
package cn.zaldarix.app.activity.login;

import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.yichuxing.R;

/**
 * 当前不在登录状态，提示用户输入密码修改密码
 */
public class BeenLogoutActivity extends BaseActivity {

    /**
     * Built in initViews and shown in onResume, so it must exist before the first resume.
     */
    private CommonDialog tipsDialog;
    /**
     * Set in onResume, and read only when the left button is clicked, after the dialog is already
     * up.
     */
    private String userPhone;
    /**
     * Makes the show-dialog-and-logout step run once per instance, so later resumes neither
     * re-show the dialog nor clear stored data again.
     */
    private boolean hasResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_been_logout);
        initViews();
    }

    @Override
    public void initViews() {
        // Stays empty when there is no intent, no extras or an empty "msg", so the dialog then
        // shows only the indent.
        String content = "";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String msg = extras.getString("msg");
                if (!StringUtils.isEmpty(msg)){
                    content = msg;
                }
            }
        }

        View dialogView = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView tvContentTips = (TextView) dialogView.findViewById(R.id.tv_content_tips);
        // The three tabs indent the message's first line.
        tvContentTips.setText("\t\t\t" + content);
        tipsDialog = new CommonDialog(this,false);
        tipsDialog.setButtonTexts("确定", "修改密码");
        tipsDialog.setContentViewWithListeners("提示", tvContentTips, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                Bundle data = new Bundle();
                // ForgetPwdActivity reads this flag as fromHomePage, so its back navigation opens
                // HomeActivity instead of returning here.
                data.putBoolean("back2homePage", true);
                data.putString("user_phone", userPhone);
                openActivityAndFinish(LoginActivity.class, data);
                tipsDialog.dismissDialog();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                Bundle data = new Bundle();
                data.putBoolean("back2homePage", true);
                openActivityAndFinish(ForgetPwdActivity.class, data);
                tipsDialog.dismissDialog();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume that arrives without initViews having built the dialog.
        if (!hasResumed && tipsDialog != null){
            tipsDialog.showTipsDialog();
            // The phone must be read before unlogin clears the stored user data, or the login
            // screen gets an empty number.
            userPhone = Prefs.getString(this, "user_phone", "");
            LogUtil.logInfo(TAG, "获取用户的手机号" + userPhone + ", 之后清空保存的用户信息");
            MyApplication.unlogin((Context) this);
            hasResumed = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Left empty on purpose, so the back key cannot dismiss this screen without a choice.
     */
    @Override
    public void onBackPressed() {

    }
}
