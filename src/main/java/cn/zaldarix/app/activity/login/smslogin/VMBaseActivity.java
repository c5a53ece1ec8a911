/*
 * Base for data-binding activities. onCreate removes the title bar, sets the inherited state to
 * -2, then lets the subclass build its views with initViews. It then clears the window background,
 * registers the activity with AppManager and calls initData.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;

public abstract class VMBaseActivity extends BaseActivity{
    public static final Object logTag = "VMBaseActivity";
    /**
     * 初始化相关View
     */
    @Override
    public abstract void initViews();


    @Override
    public  void widgetClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content view is set, and initViews sets one, so this stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        state =  - 2;
        initViews();
        // Runs after initViews, so the window drops its default background once the layout is in
        // place.
        getWindow().setBackgroundDrawable(null);
        AppManager.getInstance().addActivity(this);
        initData();
    }
}
