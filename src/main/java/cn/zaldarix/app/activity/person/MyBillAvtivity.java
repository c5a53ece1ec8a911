/*
 * Shows the bill layout under a back toolbar titled myBill. initViews finds the toolbar before
 * configuring it, and the page handles no clicks of its own.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

/**
 * 类描述：用以展示“我的账单”选项卡；
 */
public class MyBillAvtivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs_bill;
    }

    @Override
    public void initViews() {
        // findViews must run first, because initToolbar uses the toolbar field that findViews
        // assigns.
        findViews();
        initToolbar();
    }

    @Override
    public void widgetClick(View v) {
        //基类需要，这里未使用了
    }

    private void initToolbar() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.myBill);
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
