/*
 * Supplies MvpBaseActivity with a layout, a container id and a root fragment. The root fragment is
 * a ZhiMaFragment whose arguments are this activity's intent extras, passed on unchanged.
 */
package cn.zaldarix.app.activity.zhima;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.yichuxing.R;

public class ZhiMaActivity extends MvpBaseActivity {

    private ZhiMaFragment fragment;
    private Bundle arguments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhi_ma;
    }

    @Override
    protected int getContainerId() {
        return R.id.zhi_ma_fragment;
    }

    @Override
    protected MvpBaseFragment createRootFragment() {
        loadArguments();
        fragment = ZhiMaFragment.newInstance(arguments);
        return fragment;
    }

    private void loadArguments() {
        // getExtras returns null when the intent carries no extras. The fragment then gets null
        // arguments and keeps its default field values.
        arguments = this.getIntent().getExtras();
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }


}
