/*
 * Renders the personal-center page and implements the view side of MimeContract: the presenter
 * pushes login state, user data, loading state, errors and credit results into it. Two login
 * markers coexist: loggedIn, set by setLoginState, controls the menu button, while userBean, set
 * only by showUserInfo, gates the menu items through checkLogin. setPresenter must be called
 * before onResume, which asks the presenter to reload on each resume, and setChargeType decides
 * which account page opens. Dialogs are created in initViews, which runs after ButterKnife
 * binding.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import app.util.LoadingDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.exiangxing.HistoryOrdersActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.FeedbackActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.app.views.ItemView;
import cn.zaldarix.yichuxing.R;

public class MimeFragment extends MvpBaseFragment implements MimeContract.MimeView {

    /**
     * These fields are filled by the generated ViewBinder and set back to null by
     * ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.iv_head)
    CircleImageViewPower iv_head;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rl_head2)
    RelativeLayout rl_head2;
    @Bind(R.id.rl_head)
    RelativeLayout rl_head;
    @Bind(R.id.zhi_ma_rl)
    RelativeLayout zhi_ma_rl;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_auth)
    TextView tv_auth;
    @Bind(R.id.tv_menu)
    TextView tv_menu;
    @Bind(R.id.view_margintop)
    View view_margintop;
    @Bind(R.id.itemview_illegal_log)
    ItemView itemview_illegal_log;
    @Bind(R.id.itemview_feedback)
    ItemView itemview_feedback;
    @Bind(R.id.itemview_help_center)
    ItemView itemview_help_center;
    @Bind(R.id.e_xiangxing)
    RelativeLayout e_xiangxing;

    /**
     * Created in initViews, so showLoading and hideLoading assume the view has been initialised.
     */
    private LoadingDialog loadingDialog;
    private CommonDialog logoutDialog;
    /**
     * Stays null until the presenter delivers user data; checkLogin treats null as logged out even
     * when loggedIn is true.
     */
    private UserBean userBean;
    private CommonDialog deviceDialog;
    private MimeContract.MimePresenter presenter;
    /**
     * Mirrors the last setLoginState call and decides whether the menu button logs out or opens
     * registration.
     */
    private boolean loggedIn;
    private String chargeType = "0";

    public static MimeFragment newInstance() {
        return new MimeFragment();
    }

    /**
     * Only "0" and "1" lead anywhere in onToMyAccount; any other value makes that item do nothing.
     */
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must precede initViews because initViews reads the bound fields.
        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mime;
    }

    @Override
    public void setPresenter(MimeContract.MimePresenter p) {
        this.presenter = p;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on every resume lets the page reflect a login or logout done on another
        // screen.
        presenter.onResume();
    }

    @Override
    public void showLoading() {
        // The isShowing guards make repeated calls harmless; one hideLoading closes the dialog
        // however many showLoading calls preceded it.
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
    public void showUserInfo(UserBean result) {
        // 防止空指针异常
        if (mActivity == null || zhi_ma_rl == null || this == null) return;

        userBean = result;
        // "0".equals is null-safe: only the exact string "0" hides the credit row, and any other
        // value, null included, shows it.
        if ("0".equals(result.zmCreditView)) {
            zhi_ma_rl.setVisibility(View.GONE);
        } else {
            zhi_ma_rl.setVisibility(View.VISIBLE);
        }

        // headPic only decides whether to load; AppHelper receives the image view, not the picture
        // value.
        if (!StringUtils.isEmpty(result.headPic)) {
            AppHelper.loadHeadPic(MyApplication.getContext(), iv_head);
        }
        // A blank or null phone clears the label instead of leaving stale text.
        tv_phone.setText(!StringUtils.isBlank(result.phone) ? result.phone : "");
        if (!StringUtils.isEmpty(result.status)) {
            // Only statuses 1 to 5 change the label: "3" shows the certified text with a check
            // icon, 1, 2, 4 and 5 show the unverified text, and "7" or an unparsable value leaves
            // the previous label untouched.
            Integer status = StringUtils.parseInteger(result.status);
            if (status != null && status > 0 && status < 6) {
                if (status == 3) {
                    tv_auth.setText(getString(R.string.user_certified));
                    Drawable d = getResources().getDrawable(R.drawable.checked);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                } else {
                    tv_auth.setText(getString(R.string.un_auth));
                    Drawable d = getResources().getDrawable(R.drawable.cbx_no_orange);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
            }
        }
    }

    @Override
    public void setLoginState(boolean isLogin) {
        this.loggedIn = isLogin;
        // Logged in shows the margin spacer and rl_head2 header and hides rl_head; logged out does
        // the reverse, and the menu text switches between quit and register.
        view_margintop.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        rl_head.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        rl_head2.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        tv_menu.setText(isLogin ? getString(R.string.quit_login) : getString(R.string.regist));
    }

    public void refreshHeadPic() {
        // Requires showUserInfo to have run first, because userBean is dereferenced without a null
        // check.
        if (!StringUtils.isEmpty(userBean.headPic)) {
            AppHelper.loadHeadPic(MyApplication.getContext(), iv_head);
        }
    }

    @Override
    public void showErrorDialog(String code, String msg) {
        // The retry action reloads user info through the presenter.
        mActivity.handleError(code, msg, new BaseActivity.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                presenter.loadUserInfo();
            }
        });
    }

    @Override
    public void navigateHome() {
        // Opens the home screen and finishes the host, so this page leaves the back stack after
        // logout.
        mActivity.openActivityAndFinish(HomeActivity.class);
    }

    @Override
    public void showZhiMaResult(String score, String scoreLine, String msg, boolean success) {
        // Packs the score, threshold, message and success flag under the keys "score",
        // "scoreLine", "msg" and "isSuccess" for the result screen.
        Bundle bundle = new Bundle();
        bundle.putString("score", score);
        bundle.putString("scoreLine", scoreLine);
        bundle.putString("msg", msg);
        bundle.putBoolean("isSuccess", success);
        mActivity.openActivity(ZhiMaActivity.class, bundle);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(MyApplication.getContext(), msg);
    }

    @Override
    public Activity getHostActivity() {
        // Casts the host, so this fragment must be hosted by MimeActivity or a ClassCastException
        // follows.
        return (MimeActivity) mActivity;
    }

    @OnClick(R.id.tv_menu)
    public void onTvMenu() {
        // Uses loggedIn rather than userBean, so logout is offered as soon as the stored login is
        // found, before user data loads.
        if (loggedIn) {
            logoutDialog.showTipsDialog();
        } else {
            mActivity.openActivity(RegistStepOneActivity.class);
        }
    }

    @OnClick(R.id.btn_login)
    public void onToLogin() {
        mActivity.openActivity(LoginActivity.class);
    }

    @OnClick(R.id.rl_head2)
    public void onToProfile() {
        // Like the other gated items, this redirects to login while userBean is still null, even
        // when a stored login exists.
        if (checkLogin()) {
            mActivity.openActivity(ProfileActivity.class);
        }
    }

    @OnClick(R.id.itemview_order_manage)
    public void onToOrderManage() {
        if (checkLogin()) {
            mActivity.openActivity(OrdersManageActivity.class);
        }
    }

    @OnClick(R.id.e_xiangxing)
    public void onToHistory() {
        if (checkLogin()) {
            mActivity.openActivity(HistoryOrdersActivity.class);
        }
    }

    @OnClick(R.id.itemview_help_center)
    public void onToHelpCenter() {
        mActivity.openActivity(HelpCenterActivity.class);
    }

    @OnClick(R.id.itemview_illegal_log)
    public void onToIllegal() {
        if (checkLogin()) {
            mActivity.openActivity(ViolationCenterActivity.class);
        }
    }

    @OnClick(R.id.itemview_my_account)
    public void onToMyAccount() {
        if (checkLogin()) {
            // Example: chargeType "0" always opens AccountInfoActivity; "1" opens it only when one
            // of the six prepaid checks matches, otherwise AccountInfoPayAfterActivity.
            if (chargeType.equals("0")) {
                mActivity.openActivity(AccountInfoActivity.class);
            } else if (chargeType.equals("1")) {
                if (AppHelper.isFirstPrepaidComCode(getContext())
                        || AppHelper.isSecondPrepaidComCode(getContext())
                        || AppHelper.isThirdPrepaidComCode(getContext())
                        || AppHelper.isFourthPrepaidComCode(getContext())
                        || AppHelper.isFifthPrepaidComCode(getContext())
                        || AppHelper.isSixthPrepaidComCode(getContext())) {
                    mActivity.openActivity(AccountInfoActivity.class);
                } else {
                    mActivity.openActivity(AccountInfoPayAfterActivity.class);
                }

            }

        }
    }

    @OnClick(R.id.itemview_contact_waitress)
    public void onToWaitress() {
        mActivity.openActivity(WaitressActivity.class);
    }

    @OnClick(R.id.itemview_feedback)
    public void onToFeedBack() {
        if (checkLogin()) {
            mActivity.openActivity(FeedbackActivity.class);
        }
    }

    @OnClick(R.id.itemview_coupon)
    public void onToCoupon() {
        if (checkLogin()) {
            mActivity.openActivity(CouponActivity.class);
        }
    }

    @OnClick(R.id.zhi_ma_rl)
    public void onToZhiMa() {
        if (checkLogin()) {
            // userBean is non-null here because checkLogin returned true.
            presenter.authorizeZhiMa(userBean.phone);
        }
    }

    private boolean checkLogin() {
        // Returns false and opens the login screen when no user data has been delivered yet.
        boolean login = userBean != null;
        if (!login) {
            mActivity.openActivity(LoginActivity.class);
        }
        return login;
    }

    private void initViews() {
        // Without a matching tenant the entry keeps whatever visibility the layout gives it.
        if (AppHelper.isHistoryOrdersTenant(getContext())) {
            e_xiangxing.setVisibility(View.VISIBLE);
        }
        itemview_illegal_log.setupItem();

        itemview_help_center.setupItem();

        loadingDialog = new LoadingDialog(mActivity, getString(R.string.waiting));
        // Not cancelable, so the dialog closes only through hideLoading and the back key cannot
        // dismiss it mid-request.
        loadingDialog.setCancelable(false);
        ToolbarHelper.setupBackToolbar(mActivity, toolbar, R.string.my_zone);
        logoutDialog = new CommonDialog(mActivity, false);
        // The confirm button closes the dialog before asking the presenter to log out; cancel only
        // closes it.
        logoutDialog.setTextsWithListeners(getString(R.string.notice), getString(R.string.logout_sure),
                getString(R.string.cancel1), getString(R.string.comfirm), new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        logoutDialog.dismissDialog();
                    }
                }, new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        logoutDialog.dismissDialog();
                        presenter.logout();
                    }
                });

        // Both buttons clear the local login first, then open either the login screen or the
        // password-reset screen.
        deviceDialog = new CommonDialog(mActivity, false, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
                MyApplication.unlogin(MyApplication.getContext());
                mActivity.openActivity(LoginActivity.class);
            }

            @Override
            public void onRightClick() {
                MyApplication.unlogin(MyApplication.getContext());
                mActivity.openActivity(ForgetPwdActivity.class);
            }
        });
        deviceDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red, getString(R.string.not_common_device),
                getString(R.string.comfirm), getString(R.string.modify_pwd));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Clearing the reference after unbinding stops this fragment from calling the presenter
        // once destroyed.
        presenter = null;
    }
}
