/*
 * Hosts a VioListFragment that lists violations and hands it this activity's intent extras as its
 * arguments. The fragment is created in onResume rather than initViews, so each resume builds a
 * new fragment that replaces the previous one in R.id.fragment.
 */
package cn.zaldarix.app.activity.order;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.fragment.VioListFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

//违章滚动列表
public class ViolationActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_list;
    }

    @Override
    public void initViews() {
        bindViews();
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.title_violation_activity);
    }

    private void loadFragment() {
        //使用fragment显示数据
        VioListFragment vioListFragment= new VioListFragment();
        if (getIntent().getExtras() != null) {//获取intent传来的数据
            vioListFragment.setArguments(getIntent().getExtras());
        }
        // replace removes whatever fragment already sits in the container, so repeated resumes
        // leave exactly one list fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment,vioListFragment,"VioListFragment").commit();
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    @Override
    public void widgetClick(View v) {
    }
    @Override
    protected void onResume() {
        super.onResume();
        loadFragment();
    }
}
