/*
 * Shows agreement text in a WebView and, in the fast login flow, offers decline and agree buttons.
 * The presenter registers itself through setPresenter. onResume asks the presenter to load the
 * text and picks the button visibility from isFastLogin. agree calls presenter.login, and the
 * presenter answers through showPhoneRegistered, which opens a prepared tips dialog, or
 * goToRegister. initView must run before any loading or dialog call, because it creates both
 * dialogs.
 */
package cn.zaldarix.app.activity.login.protocol;

import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.yichuxing.R;

/**
 * 展示协议的Fragment
 */
public class ProtocolFragment extends MvpBaseFragment implements ProtocolContract.ProtocolView {

    /**
     * Package-visible so the generated binder can assign it; it is set to null again on unbind.
     */
    @Bind(R.id.webview)
    WebView webView;
    @Bind(R.id.ll_btn_container)
    LinearLayout llBtnContainer;
    private LoadingDialog loadingDialog;
    private ProtocolContract.ProtocolPresenter presenter;
    /**
     * The tips dialog's content view, kept so showPhoneRegistered can rewrite its text before
     * showing the dialog.
     */
    private TextView tvTips;
    private CommonDialog dialog;

    public static ProtocolFragment newInstance() {
        return new ProtocolFragment();
    }

    @Override
    public void showLoading() {
        // loadingDialog exists only after initView; the check stops a second show while it is
        // already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        // Empty or null messages produce no toast, so callers may pass a server message unchecked.
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.show(mActivity, message);
        }
    }

    @Override
    public void showProtocol(String text) {
        // Removes these named bridge objects and disables JavaScript before loading. The text is
        // rendered as HTML with the API base URL as base, so relative links and resources resolve
        // against that server.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadDataWithBaseURL(ApiUrls.getBaseUrl(), text, "text/html", "utf-8", null);
    }

    @Override
    public void setPresenter(ProtocolContract.ProtocolPresenter p) {
        this.presenter = p;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        loadingDialog = new LoadingDialog(mActivity);
        // Not cancelable, so only hideLoading closes it while a request runs.
        loadingDialog.setCancelable(false);
        // Inflates the tips layout with no parent and keeps only its text view, which becomes the
        // dialog's content below.
        tvTips = (TextView) View.inflate(getActivity(), R.layout.dialog_common_tips, null).findViewById(R.id.tv_content_tips);
        tvTips.setText("\t\t" + getString(R.string.tel_registed));
        dialog = new CommonDialog(getActivity(), false);
        dialog.setButtonTexts(getString(R.string.retrieve_pwd), getString(R.string.comfirm));
        // The left button opens ForgetPwdActivity; the right button finishes the host activity.
        dialog.setContentViewWithListeners(getString(R.string.tip), tvTips, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                ((BaseActivity) getActivity()).openActivity(ForgetPwdActivity.class);
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
    }

    @OnClick(R.id.btn_unagree)
    public void unagree() {
        // Declining the agreement closes the host activity without calling the presenter.
        getActivity().finish();
    }

    @OnClick(R.id.btn_agree)
    public void agree() {
        presenter.login();
    }

    @Override
    public void showPhoneRegistered(String phone) {
        // Rebuilds the text from the string resource on every call, so each call starts from the
        // template's "xxx" placeholder and never from a previously substituted number.
        tvTips.setText(("\t\t" + getActivity().getString(R.string.tel_registed)).replace("xxx", phone));
        dialog.showTipsDialog();
    }

    @Override
    public void goToRegister(Bundle bundle) {
        // AppHelper selects which registration activity receives the bundle. Afterwards all login
        // activities and this host are finished.
        if (AppHelper.useAlternateIdRegister(getContext())) {
            ((BaseActivity) getActivity()).openActivity(IDRegister4BeiQiActivity.class, bundle);
        } else {
            ((BaseActivity) getActivity()).openActivity(IDRegisterActivity.class, bundle);
        }
        AppManager.getInstance().finishLoginActivities();
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_protocol_;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen requests the text again.
        presenter.loadProtocol();
        if (presenter.isFastLogin()) {
            llBtnContainer.setVisibility(View.VISIBLE);
        } else {
            llBtnContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Views are unbound and the presenter dropped before the base class tears down.
        ButterKnife.unbind(this);
        presenter = null;
        super.onDestroy();
    }

}
