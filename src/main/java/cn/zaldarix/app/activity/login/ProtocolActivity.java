/*
 * Hosts a ProtocolFragment inside the MVP base activity and gives it a presenter that carries
 * optional fast-login data. initViews reads the extras; initDataAfterPresenter needs both those
 * extras and the fragment from createRootFragment already in place, since it passes them to
 * ProtocolPresenterImpl. The toolbar title depends on the user_protocol extra and is set once on
 * the first onResume.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import cn.zaldarix.app.activity.login.protocol.ProtocolFragment;
import cn.zaldarix.app.activity.login.protocol.ProtocolPresenterImpl;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

/**
 * MVP实现
 *
 */
public class ProtocolActivity extends MvpBaseActivity {
    private ProtocolFragment protocolFragment;
    /**
     * Public so ProtocolActivity$$ViewBinder can assign and clear it directly.
     */
    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    private boolean isUserProtocol;
    private boolean isFastLogin = false;
    private String phone;
    private String code;
    private boolean isTitleSet = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_protocol;
    }

    @Override
    protected MvpBaseFragment createRootFragment() {
        protocolFragment = ProtocolFragment.newInstance();
        return protocolFragment;
    }

    @Override
    protected void initDataAfterPresenter() {
        // Links the presenter to the fragment and passes isFastLogin, phone and code; all three
        // keep their defaults (false, null, null) when the extras are missing.
        new ProtocolPresenterImpl(this, protocolFragment).setLoginInfo(isFastLogin, phone, code);
    }

    @Override
    public void initViews() {
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                isUserProtocol = extras.getBoolean("user_protocol");
                isFastLogin = extras.getBoolean("isFastLogin");
                phone = extras.getString("phone");
                code = extras.getString("code");
            }
        }
    }

    private void setToolbarTitle() {
        // isTitleSet makes the title setup run only on the first resume, so later resumes don't
        // rebuild the toolbar.
        if (!isTitleSet) {
            if (isUserProtocol) {
                ToolbarHelper.setupBackToolbar(this, toolbar, R.string.client_registration0);
            } else {
                ToolbarHelper.setupBackToolbar(this, toolbar, R.string.client_registration);
            }
            isTitleSet = true;
        }
    }
}
