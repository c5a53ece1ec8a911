/*
 * Hosts the personal-center screen by building its root fragment with the charge type read from
 * preferences and wiring a presenter that shares one CreditApp instance. initPresenter relies on
 * createRootFragment having already set mimeFragment and creditApp, since the presenter receives
 * both. Head-picture events from EventBus are relayed to the fragment, and activity results go to
 * the credit SDK.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import app.util.Prefs;

import android.content.Intent;
import android.view.View;

import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.yichuxing.R;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;

import de.greenrobot.event.EventBus;

public class MimeActivity extends MvpBaseActivity {
    private MimeFragment mimeFragment;
    private String orderChargeType = "0";
    private CreditApp creditApp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mime;
    }

    @Override
    protected int getContainerId() {
        return R.id.mime_fragment;
    }

    @Override
    protected MvpBaseFragment createRootFragment() {
        // Falls back to "0" when nothing is stored, which the fragment treats as the default
        // account page.
        orderChargeType = Prefs.getString(getApplicationContext(), "orderChargeType", "0");
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
        mimeFragment = MimeFragment.newInstance();
        mimeFragment.setChargeType(orderChargeType);
        return mimeFragment;
    }

    @Override
    protected void initPresenter() {
        // Paired with the unregister in onDestroy so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        // The presenter is not kept here: its constructor hands itself to the fragment through
        // setPresenter, and the fragment holds the reference.
        new MimePresenterImpl(getApplicationContext(), mimeFragment, creditApp);
    }

    /**
     * EventBus picks this handler by its onEventMainThread name and runs it on the UI thread, so
     * touching views is allowed.
     */
    public void onEventMainThread(ShowNewHeadEvent event) {
        mimeFragment.refreshHeadPic();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CreditApp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CreditApp.destroy();
    }
}
