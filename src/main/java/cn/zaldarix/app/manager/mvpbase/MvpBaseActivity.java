/*
 * Base screen that shows one root fragment and then sets up its presenter. onCreate fixes the
 * order: fragment first, then the presenter hook, then the data hook. Subclasses supply the
 * container and the fragment.
 */
package cn.zaldarix.app.manager.mvpbase;

import android.os.Bundle;

import cn.zaldarix.app.manager.BaseActivity;

/**
 * MVP 界面基类: 布局中放一个根 Fragment (View), 再创建 Presenter
 */
public abstract class MvpBaseActivity extends BaseActivity {

    /**
     * 放根 Fragment 的容器 id
     */
    protected abstract int getContainerId();

    /**
     * 创建根 Fragment
     */
    protected abstract MvpBaseFragment createRootFragment();

    /**
     * 创建 Presenter (根 Fragment 已创建)
     */
    protected void initPresenter() {
    }

    /**
     * 其它数据初始化 (Presenter 之后)
     */
    protected void initDataAfterPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvpBaseFragment fragment = createRootFragment();
        if (fragment != null) {
            // commit() only schedules the replace, so the fragment's views may not exist yet when
            // initPresenter runs.
            getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
        }
        initPresenter();
        initDataAfterPresenter();
    }
}
