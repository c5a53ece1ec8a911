/*
 * Hosts PayAfterCarDetailFragment and connects it to a CarDetailPresenter. The fragment is built
 * from the launching intent's extras, then the presenter is created with the fragment as its view.
 * While the activity is registered, ReturnCarEvent posts on the EventBus are forwarded to the
 * fragment.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import app.util.StatusBarUtil;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.yichuxing.R;

import de.greenrobot.event.EventBus;

public class PayAfterCarDetailActivity extends MvpBaseActivity {

    private PayAfterCarDetailFragment carDetailFragment;
    private Bundle arguments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_after_car_detail;
    }

    @Override
    protected int getContainerId() {
        return R.id.carDetail_fragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected MvpBaseFragment createRootFragment() {
        StatusBarUtil.setStatusBarMode(this, StatusBarUtil.getStatusBarType(this));
        // Extras must be read before newInstance so the fragment receives them; getExtras gives
        // null when the intent carried none.
        readIntentExtras();

        carDetailFragment = PayAfterCarDetailFragment.newInstance(arguments);
        return carDetailFragment;
    }

    private void readIntentExtras() {
        arguments = getIntent().getExtras();
    }

    @Override
    protected void initDataAfterPresenter() {
        // Registered here and unregistered in onDestroy, so return-station events reach the
        // fragment only during that span.
        EventBus.getDefault().register(this);
        // The presenter attaches itself through setPresenter in its constructor, so no field keeps
        // it; this relies on createRootFragment having already set carDetailFragment.
        new CarDetailPresenter(this.getApplicationContext(), carDetailFragment);
    }

    @Override
    public void widgetClick(View v) {


    }

    /**
     * The onEventMainThread name makes EventBus deliver on the main thread, so the fragment is
     * updated on the UI thread.
     */
    public void onEventMainThread(ReturnCarEvent event) {
        carDetailFragment.updateReturnStation(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
