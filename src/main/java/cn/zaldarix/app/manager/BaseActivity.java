/*
 * Base screen that, when getLayoutId returns a layout, sets it, binds views with ButterKnife,
 * calls initViews, registers in AppManager and then calls initData, in that order. It tracks a
 * lifecycle code in state and routes every click to widgetClick. It offers helpers to start
 * screens and find views, and shows request errors either as a toast or as a retry dialog that is
 * dismissed on destroy, when it also leaves AppManager.
 */
package cn.zaldarix.app.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.util.StringUtils;
import app.util.ToastUtils;
import butterknife.ButterKnife;
import cn.zaldarix.app.tools.CommonDialog;

/**
 * 所有界面的基类: 加载布局、初始化控件和数据、记录生命周期状态、在 AppManager 中登记
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Simple name of the runtime subclass, so it names the concrete screen.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 生命周期状态: -1 已创建, 0 可见可交互, 1 已暂停, 2 已停止, 3 已销毁
     */
    public int state = -1;

    /**
     * 重试回调
     */
    public interface OnRetryListener {
        void onRetry(View v);
    }

    /**
     * At most one dialog exists at a time; it is replaced on each retryable error and dismissed in
     * onDestroy.
     */
    private CommonDialog errorDialog;

    /**
     * 布局 id, 0 表示子类自己设置内容
     */
    protected int getLayoutId() {
        // Subclasses return a non-zero layout id to get the automatic setup in onCreate.
        return 0;
    }

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 控件点击
     */
    public abstract void widgetClick(View v);

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = -1;
        // 没有布局的界面 (如 VMBaseActivity) 自己完成初始化
        if (getLayoutId() != 0) {
            // setContentView must come before ButterKnife.bind so that the views exist, and
            // initViews then sees the bound fields.
            setContentView(getLayoutId());
            ButterKnife.bind(this);
            initViews();
            // With a zero layout id nothing here registers the screen, so AppManager does not list
            // it unless it is added elsewhere.
            AppManager.getInstance().addActivity(this);
            initData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart sets 1, the same value as paused, until onResume sets 0.
        state = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        state = 2;
    }

    @Override
    protected void onDestroy() {
        // Set before cleanup so that handleError, which returns for state >= 3, shows nothing
        // during or after destroy.
        state = 3;
        if (errorDialog != null) {
            errorDialog.dismissDialog();
        }
        // Leaves the manager before super.onDestroy; removing an activity that AppManager.finish
        // already removed does nothing.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every click that has this activity as its listener goes to widgetClick.
        widgetClick(v);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            // Extras are copied into the intent only when a bundle is given.
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openActivityAndFinish(Class<?> cls) {
        openActivityAndFinish(cls, null);
    }

    public void openActivityAndFinish(Class<?> cls, Bundle extras) {
        openActivity(cls, extras);
        // finish runs after startActivity, so the new screen is launched before this one closes.
        finish();
    }

    /**
     * 在新任务中打开界面 (清除其上的界面), context 可以不是 Activity
     */
    public void openActivityNewTask(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP closes the screens
        // above an existing instance of cls in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public View findChildView(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * 文字为空时清空控件
     */
    public static void setTextOrEmpty(TextView view, String text) {
        // Null or empty text, as StringUtils.isEmpty judges it, clears the view instead of leaving
        // the old text.
        if (!StringUtils.isEmpty(text)) view.setText(text);
        else view.setText("");
    }

    /**
     * 请求出错: 提示错误信息, 可重试
     */
    public void handleError(String code, String msg, final OnRetryListener listener) {
        // Does nothing once the screen is destroyed or when there is no message to show.
        if (state >= 3 || StringUtils.isEmpty(msg)) {
            return;
        }
        // Without a retry callback the message is shown only as a toast.
        if (listener == null) {
            ToastUtils.show(this, msg);
            return;
        }
        // Close any earlier dialog so that only one error dialog is showing.
        if (errorDialog != null) {
            errorDialog.dismissDialog();
        }
        errorDialog = new CommonDialog(this, true, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Retry receives a null view, so onRetry cannot rely on it.
                listener.onRetry(null);
            }
        });
        errorDialog.setTexts(null, msg, "取消", "重试");
        errorDialog.showDialog();
    }
}
